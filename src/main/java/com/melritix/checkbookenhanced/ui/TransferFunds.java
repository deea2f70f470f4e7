/*
 * Moves an amount between two accounts by writing a withdrawal row to the Transactions table for
 * the source account and a deposit row for the destination. onCreate finds the views, registers
 * both buttons with onClick, and fills both spinners from AccountReader.LoadAccts, with a blank
 * first entry. The amount button opens NumberPad, and onActivityResult stores the returned "value"
 * float in the shared value field. Save checks the two selections, then calls createTransaction
 * once for each side and closes the activity; each call opens and closes its own database
 * connection.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.checkbookenhanced.ListItem;
import com.melritix.checkbookenhanced.NumberPad;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.KeyValPair;

import java.util.ArrayList;
import java.util.Date;

public class TransferFunds extends Activity implements View.OnClickListener{

	Spinner ddlSource = null, ddlDest = null;
	CheckBox cbCleared = null;
	/**
	 * Amount shared by onActivityResult and createTransaction, so both rows of one transfer use
	 * the same figure.
	 */
	float value;
	Button btnSetValue;
	Button btnSave;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		try{		
			// A result with no intent or no extras throws here, and the empty catch keeps the
			// previous amount and button label.
			value = i.getExtras().getFloat("value");		
			btnSetValue.setText(Settings.FormatCurrency(this, value));
		}
		catch (Exception e)
		{}
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.btnSave)
		{
			saveTransfer();
		}
		else
		{
			//create intent to launch number pad, launch activity
			Intent i = new Intent(this, NumberPad.class);		
			i.putExtra("DialogID", 1);
			// onActivityResult checks neither the request code nor the result code, so any
			// returned "value" extra replaces the amount.
			startActivityForResult(i, 0);
		}
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.transferfunds);
	    
	    setControls();
	    setClickListeners();
	    loadDropDownLists();
	    value = 0;

	}

	private void loadDropDownLists() {
		
		ArrayList<Account> accts = AccountReader.LoadAccts(this, 0);
		ListItem li = null;
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item);
		
		// Its value "0" lets saveTransfer's id <= 0 test catch a spinner left on the blank first
		// entry.
		ListItem blank = new ListItem("", "0");
		adapter.add(blank);
		//load accounts into list for spinners
		for(int i=0; i<accts.size(); i++) {
			Account act = accts.get(i);			
			li = new ListItem(act.getAcctName(), String.valueOf(act.getAcctID()));
			adapter.add(li);
		}		
		//set source and destination drop down spinners
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlSource.setAdapter(adapter);
		// Both spinners share one adapter, so they list the same accounts in the same order.
		ddlDest.setAdapter(adapter);
			
		
	}

	private void setControls() {
		ddlSource = (Spinner)findViewById(R.id.ddlFrom);
		ddlDest = (Spinner)findViewById(R.id.ddlTo);		
		btnSetValue = (Button)findViewById(R.id.btnValue);
		cbCleared = (CheckBox)findViewById(R.id.cbCleared);
		btnSave = (Button)findViewById(R.id.btnSave);
	}

	private void setClickListeners() {

		btnSetValue.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
	}
	
	private void saveTransfer() {
		
		ListItem source = (ListItem)ddlSource.getSelectedItem();
		ListItem dest = (ListItem)ddlDest.getSelectedItem();
		
		// Rejects the same account on both sides or either side left blank. For example, source 3
		// and destination 3 gives the toast, and so does source 0 with destination 5.
		if (Integer.parseInt(source.getValue())==Integer.parseInt(dest.getValue()) || Integer.parseInt(source.getValue()) <=0 || Integer.parseInt(dest.getValue()) <= 0)
		{
			Toast.makeText(this, getString(R.string.twoaccounts),  Toast.LENGTH_LONG).show();
		}
		else
		{
			// The two inserts run as separate statements on separate connections. The rows differ
			// only in account and in type, "W" for the source and "D" for the destination.
			createTransaction(Integer.parseInt(source.getValue()), "W");
			createTransaction(Integer.parseInt(dest.getValue()),  "D");
			
			finish();
		}
	
		
	}
	
		
		/**
		 * Builds one INSERT from a list of column names and ready-made SQL fragments: numbers are
		 * bare, text is wrapped in single quotes, and the amount is wrapped in round(...,2).
		 */
		private void createTransaction(int AcctID, String tranType )
		{
			Date d = new Date();
			SQLiteDatabase myDB = this.openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
			ArrayList<KeyValPair> values = new ArrayList<KeyValPair>();
			values.add(new KeyValPair("_account", String.valueOf(AcctID)));
			// For example, value 12.5 becomes the fragment round(12.5,2), so SQLite does the
			// rounding to two decimals.
			values.add(new KeyValPair("_value", "round(" + String.valueOf(this.value) + ",2)"));
			values.add(new KeyValPair("_expensetype", "'" + getString(R.string.transfer) + "'"));
			values.add(new KeyValPair("_transtype", "'" + tranType + "'"));
			// Apostrophes in the description are doubled so the quoted literal stays intact.
			values.add(new KeyValPair("description", "'" + this.getString(R.string.transferfunds).replace("'", "''") +"'"));
			// Stored as the text 'true' or 'false'.
			values.add(new KeyValPair("cleared", "'" + String.valueOf(cbCleared.isChecked()) + "'"));
			// Date.getYear counts from 1900 and getMonth counts from 0, so adding 1900 and 1 gives
			// the calendar year and a month from 1 to 12.
			values.add(new KeyValPair("year", String.valueOf(d.getYear()+1900)));
			values.add(new KeyValPair("month", String.valueOf(d.getMonth()+1)));
			values.add(new KeyValPair("day", String.valueOf(d.getDate())));
			values.add(new KeyValPair("hour", String.valueOf(d.getHours())));
			values.add(new KeyValPair("minute", String.valueOf(d.getMinutes())));
			values.add(new KeyValPair("checkno", "0"));
			
			// Both loops walk the same list, so the nth column lines up with the nth value, giving
			// for example (_account, _value, ...) VALUES (3, round(12.5,2), ...).
			String strSQL = "INSERT INTO Transactions (";
			//create the insert sql statement
			for (int i=0; i<values.size(); i++)
			{
				KeyValPair v = values.get(i);
				if (i>0) {strSQL+=", ";}
				strSQL+= v.getKey();
			}
			strSQL+= ") VALUES (";
			//add values to insert sql statement
			for (int i=0; i<values.size(); i++)
			{
				KeyValPair v = values.get(i);
				if (i>0) {strSQL+=", ";} 
				strSQL+= v.getValue();
			}
			strSQL+=");";
			myDB.execSQL(strSQL);
			//add the transfer type record; ignore the failure if it already exists
			
	        try{myDB.execSQL("INSERT INTO TransTypes (_type) Values ('Transfer');");}
	        catch (Exception e) {}
			myDB.close();
		}
}
