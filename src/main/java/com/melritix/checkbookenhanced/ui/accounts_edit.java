/*
 * Renames an existing account. onCreate reads the "acctID" extra, loads that account with
 * AccountReader.LoadAcct and fills in the name field. The save button or the Save menu item runs
 * one UPDATE on Accounts for that id and finishes, while Cancel only finishes. Each click or menu
 * selection vibrates for 40 ms when the setting is on.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.Account;

public class accounts_edit extends Activity implements View.OnClickListener {

	EditText txtAcctName;
	Account acct;
	int accountID;
	Button saveBtn;

	public void onClick(View v) {
		// Saves for any view, because saveBtn is the only view registered with this listener.
		saveAccount();
		
		if (Settings.getUseVibrate(this))
		{	//throw vibrate on all clicks
			Vibrator myVib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			myVib.vibrate(40);
		}
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	setContentView(R.layout.editaccount);
	 	
	 	// Nothing here catches an intent without extras, unlike ExpenseReport.
	 	accountID = getIntent().getExtras().getInt("acctID");			
	 	
	 	acct = AccountReader.LoadAcct(this, accountID, 0);
	 	
	 	txtAcctName = (EditText)findViewById(R.id.txtAcctName);
	 	saveBtn = (Button)findViewById(R.id.btnSave);
 		
	 	txtAcctName.setText(acct.getAcctName());
	 	saveBtn.setOnClickListener(this);
	 	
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
		
		//throw vibrate on all clicks
        if (Settings.getUseVibrate(this))
        {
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
		return false;
	}
	
	private void saveAccount() {
		SQLiteDatabase db = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		
		// Apostrophes are doubled, so a name such as Kid's Fund is written as 'Kid''s Fund'. An
		// empty name is not rejected here and is saved as an empty string.
		db.execSQL("UPDATE Accounts SET _name = '" + txtAcctName.getText().toString().replace("'", "''") + "' WHERE _id = " + String.valueOf(accountID));
		db.close();
		finish();		
	}
}
