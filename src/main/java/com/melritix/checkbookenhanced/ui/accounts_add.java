/*
 * Creates an account from a name and an optional starting balance. The balance button opens
 * NumberPad, and onActivityResult stores the returned "value" in bal. Saving, from the button or
 * the Save menu item, inserts an Accounts row. When bal is positive, it also inserts a cleared
 * "Starting Balance" deposit in Transactions for the new id, then returns RESULT_OK and finishes.
 * Each button click and menu selection vibrates for 40 ms when the vibrate setting is on.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melritix.checkbookenhanced.NumberPad;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.objects.KeyValPair;

import java.util.ArrayList;
import java.util.Date;

public class accounts_add extends Activity implements View.OnClickListener {

	EditText acctName;
	Button startBal;
	Button save;
	/**
	 * Shared by the number pad launch, onActivityResult and saveAccount; a value of 0 means no
	 * starting deposit is written.
	 */
	float bal;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		try{		
			
			// A missing intent or extras bundle throws here, and the empty catch leaves bal and
			// the label unchanged.
			bal = i.getExtras().getFloat("value");
			startBal.setText(Settings.FormatCurrency(this, bal));
		}
		catch (Exception e)
		{}
	}
	
	public void onClick(View v) {

		if (v.getId() == R.id.btnStartingBalance)
		{
			//create intent to launch number pad, launch activity
			Intent i = new Intent(this, NumberPad.class);			
			i.putExtra("mode", "0");
			// Sends the current balance under "value", the same key the result is read back from.
			i.putExtra("value", bal);
			startActivityForResult(i, 0);			
		}
		else
		{
			// Only the save button reaches this branch, because it is the only other registered
			// view.
			saveAccount();			
		}
		// Runs after the action, even when saveAccount has already called finish.
		if (Settings.getUseVibrate(this))
		{	//throw vibrate on all clicks
			Vibrator myVib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			myVib.vibrate(40);
		}		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	setContentView(R.layout.addaccount);
	 	
	 	startBal = (Button)findViewById(R.id.btnStartingBalance);
	 	acctName = (EditText)findViewById(R.id.txtAcctName);
	 	save = (Button)findViewById(R.id.btnSave);
	 	
	 	startBal.setOnClickListener(this);
	 	save.setOnClickListener(this);
	 	
	 	bal = 0;
	}

	//create menu for activity	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 match the cases in onOptionsItemSelected.
		menu.add( 0,1,0,"Cancel").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add( 0,2,0,"Save").setIcon(android.R.drawable.ic_menu_save);
		return true;
	}

	//process options menu
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (Settings.getUseVibrate(this))
		{	//throw vibrate on all clicks
			Vibrator myVib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			myVib.vibrate(40);
		}
		
		switch (item.getItemId())
		{
			case 1:
				finish();
				return true;
			case 2:
				saveAccount();
				return true;
		}		
		// Other ids return false so the framework handles them.
		return false;
	}
	
	private void saveAccount() {
		
		SQLiteDatabase db = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		
		ContentValues values = new ContentValues();
		// An empty name inserts nothing, shows a toast and keeps the activity open. Because the
		// text is not trimmed, a name of only spaces passes.
		if (acctName.getText().length()>0)
		{
			values.put("_name", acctName.getText().toString());
			values.put("createdate", (new Date().toString()));			
			// insert returns the new row id, or -1 on error, and that value goes straight into the
			// deposit's _account column.
			int newAcctID = (int)db.insert("Accounts", null, values);

			// Only a positive balance adds a deposit; 0 or a negative amount leaves the new
			// account with no transactions.
			if (bal>0)
			{
				//add a starting balance deposit to the new account
				Date d = new Date();
				ArrayList<KeyValPair> value = new ArrayList<KeyValPair>();
				value.add(new KeyValPair("_account", String.valueOf(newAcctID)));
				value.add(new KeyValPair("_value", "round(" + String.valueOf(this.bal) + ",2)"));
				value.add(new KeyValPair("_expensetype", "'" + "Starting Balance" + "'"));
				value.add(new KeyValPair("_transtype", "'" + "D" + "'"));
				value.add(new KeyValPair("description", "'" + "Starting Balance".replace("'", "''") +"'"));
				value.add(new KeyValPair("cleared", "'" + "true" + "'"));
				value.add(new KeyValPair("year", String.valueOf(d.getYear()+1900)));
				value.add(new KeyValPair("month", String.valueOf(d.getMonth()+1)));
				value.add(new KeyValPair("day", String.valueOf(d.getDate())));
				value.add(new KeyValPair("hour", String.valueOf(d.getHours())));
				value.add(new KeyValPair("minute", String.valueOf(d.getMinutes())));
				value.add(new KeyValPair("checkno", "0"));
				
				// Both loops walk the same list, so the columns and values line up by position.
				String strSQL = "INSERT INTO Transactions (";
				//create the insert sql statement
				for (int i=0; i<value.size(); i++)
				{
					KeyValPair v = value.get(i);
					if (i>0) {strSQL+=", ";}
					strSQL+= v.getKey();
				}
				strSQL+= ") VALUES (";
				//add values to insert sql statement
				for (int i=0; i<value.size(); i++)
				{
					KeyValPair v = value.get(i);
					if (i>0) {strSQL+=", ";} 
					strSQL+= v.getValue();
				}
				strSQL+=");";
				db.execSQL(strSQL);
			}
			Toast.makeText(this, "New account added: " + acctName.getText(),  Toast.LENGTH_LONG).show();		
		    Intent i = new Intent();
		    // The empty result intent carries no data; RESULT_OK alone tells the caller that an
		    // account was added.
		    setResult(RESULT_OK, i);
		    finish();
		}
		else
		{
			Toast.makeText(this, "Please enter an account name.",  Toast.LENGTH_LONG).show();			
		}		
		// Runs on both branches, because finish does not end the method early.
		db.close();
	}
}
