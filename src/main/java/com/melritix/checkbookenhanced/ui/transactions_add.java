/*
 * Form that creates or edits a row in the Transactions table for the account ID passed in the
 * AcctID extra. onCreate binds the views, fills the type and category spinners and stamps the
 * current date and time; then it either applies the cleared-by-default setting (TransID zero or
 * less) or overwrites the fields from the stored transaction. The number pad, date-time picker and
 * category editor return through onActivityResult, told apart by the DialogID extra, and set the
 * value, date fields and selected category that saveTransaction reads. saveTransaction writes the
 * fields as SQL literals into hand-built INSERT or UPDATE text and finishes the activity on
 * success.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.checkbookenhanced.ListItem;
import com.melritix.checkbookenhanced.NumberPad;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.KeyValPair;
import com.melritix.checkbookenhanced.objects.Transaction;

import java.util.ArrayList;
import java.util.Date;

public class transactions_add extends Activity implements View.OnClickListener
{
	/* Controls */
	Button btnTranVal;
	Spinner ddlTranCat;
	Spinner ddlTranType;
	EditText txtDescription;
	Button btnDate;
	CheckBox cbCleared;
	ImageButton btnAddCat;
	EditText txtCheckNo, txtMemo;
	
	/* Variables */
	float value;
	/**
	 * A TransID of zero or less means a new record; a positive value names the row to load and
	 * update.
	 */
	int AccountID, TransID;
	/**
	 * Date parts as shown on btnDate: month is 1-based and year is the full year.
	 */
	int year, month, day, hour, minute;
	
	/* Events
	// **********************************************************************************/
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionform);
		
		// Both extras are required; starting this screen without extras makes getExtras() return
		// null, and the call throws.
		AccountID = getIntent().getExtras().getInt("AcctID");
		TransID = getIntent().getExtras().getInt("TransID");
		
		/* Bind Controls
		// ********************************************/
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		
		btnTranVal = (Button) findViewById(R.id.btnTranVal);
		btnTranVal.setOnClickListener(this);
		
		btnAddCat = (ImageButton) findViewById(R.id.btnAddCat);
		btnAddCat.setOnClickListener(this);
		
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		ddlTranType = (Spinner) findViewById(R.id.ddlTranType);
		ddlTranCat = (Spinner) findViewById(R.id.ddlTranCat);
		
		txtDescription = (EditText) findViewById(R.id.txtDesc);
		cbCleared = (CheckBox) findViewById(R.id.cbCleared);
		
		txtCheckNo = (EditText) findViewById(R.id.txtCheck);
		txtMemo = (EditText) findViewById(R.id.txtMemo);
		
		
		// Categories must be loaded before loadTransactionData so that it can select the stored
		// one; loadInitialDate runs first so that an edit's stored date replaces it.
		loadTypes();
		loadCategories();
		loadInitialDate();
		if(TransID <= 0) {
			// New entries only: the cleared checkbox follows the saved preference.
			if(Settings.getClearedByDefault(this)) { this.cbCleared.setChecked(true); } else { this.cbCleared.setChecked(false); };
		}
		else { loadTransactionData(); }
	}
	
	public void onClick(View v)
	{
		switch(v.getId()) { 
			// saveTransaction closes the activity itself on success; an insert error reaches this
			// catch and is shown as a toast.
			case R.id.btnSave: 
				try {
					saveTransaction();
				} catch(Exception ex) {
					Toast.makeText(this, ex.getMessage(), 10000).show(); 
				}
				break;
			case R.id.btnTranVal:
				Intent i1 = new Intent(this, NumberPad.class);
				// DialogID 1 sends the number pad's result to the money branch of
				// onActivityResult.
				i1.putExtra("DialogID", 1);
				startActivityForResult(i1, 0);
				break;
				
			case R.id.btnDate:
				Intent i = new Intent(this, datetimepicker.class);
				// DialogID 0 selects the date branch on return.
				i.putExtra("DialogID", 0);
				startActivityForResult(i, 0);
				break;
			
			case R.id.btnAddCat:
				try {
					Intent i2 = new Intent(this, actions_addtranstype.class);
					// 773 selects the category branch, which reloads the spinner and selects the
					// new entry.
					i2.putExtra("DialogID", 773);
					startActivityForResult(i2, 0);
				}
				catch(Exception ex) {}
				break;
		}
		
		if(Settings.getUseVibrate(this)){
	    	Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v2.vibrate(40);
    	}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent i)
    {
		try
		{
			// Each result is routed by the DialogID extra it carries; a cancel with no data leaves
			// i null, the exception is swallowed, and the fields stay unchanged.
			int DialogID = i.getExtras().getInt("DialogID");
			
			if(DialogID == 0) //Date picker
			{
				year = i.getExtras().getInt("year");
				month = i.getExtras().getInt("month");
				day = i.getExtras().getInt("day");
				hour = i.getExtras().getInt("hour");
				minute = i.getExtras().getInt("minute");
				
				// The parts are joined as month/day/year hour:minute without zero padding, so a
				// minute of 5 shows as 5, not 05.
				btnDate.setText(String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year) + " " + String.valueOf(hour) + ":" + String.valueOf(minute));
			}
			else if(DialogID == 773) //Expense Type window
			{
				// The reload picks up the category just added; the loop then selects the entry
				// whose stored value equals the returned value extra.
				loadCategories();
				
				// Cycle through categories on list, set selected
				for(int x=0; x<ddlTranCat.getCount(); x++)
				{
					ListItem li = (ListItem) ddlTranCat.getItemAtPosition(x);
					// There is no break, so if several entries match, the last one stays selected.
					if(li.getValue().equals(i.getExtras().getString("value")))
					{
						ddlTranCat.setSelection(x);
					}
				}
			}
			else //Money picker
			{
				// Any DialogID other than 0 and 773, such as the number pad's 1, is read as a
				// money amount.
				value = i.getExtras().getFloat("value");
				btnTranVal.setText(Settings.FormatCurrency(this, value));
			}
		}
		catch(Exception ex)
		{
			
		}
    }
	
	/* Methods
	// **********************************************************************************/
	public void loadInitialDate()
	{
		Date dt = new Date();
		// java.util.Date counts years from 1900 and months from 0, hence the offsets; month is
		// kept 1-based for display and for saving.
		year = dt.getYear() + 1900;
		month = dt.getMonth() + 1;
		day = dt.getDate();
		hour = dt.getHours();
		minute = dt.getMinutes();
		btnDate.setText(String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year) + " " + String.valueOf(hour) + ":" + String.valueOf(minute));
	}
	
	private void loadTypes()
	{
		// The label is localized while the stored value is the fixed code W or D; position 0 is W
		// and 1 is D, which loadTransactionData relies on.
		ListItem w = new ListItem(getString(R.string.withdrawal), "W");
		ListItem d = new ListItem(getString(R.string.deposit), "D");
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item);
		adapter.add(w);
		adapter.add(d);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlTranType.setAdapter(adapter);
	}
	
	private void loadCategories()
	{
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item);
		ListItem li;
		
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		// UPPER gives the label shown in the spinner, and the unchanged _type is kept as the value
		// that is saved and matched.
		Cursor c = myDB.rawQuery("SELECT UPPER(_type) as _type, _type as listvalue FROM TransTypes ORDER BY _type", null);
		// On an empty table the cursor is already past the end, so the loop adds nothing and the
		// spinner stays empty.
		c.moveToFirst();
		int colType = c.getColumnIndex("_type");
		int colValue = c.getColumnIndex("listvalue");
		while (!c.isAfterLast()) 
		{
			li = new ListItem(c.getString(colType), c.getString(colValue));
			adapter.add(li);
			c.moveToNext();				
		}
		c.close();
		
		myDB.close();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replaces the adapter, so any earlier selection goes back to the first item.
		ddlTranCat.setAdapter(adapter);
	}
	
	private void loadTransactionData()
	{
		// Overwrites every field from the stored row, including the date parts set by
		// loadInitialDate.
		Transaction t = AccountReader.LoadTransaction(this, TransID);
		
		/* Date
		// ******************/
		btnDate.setText(t.getDateTimeString());
		year = t.getYear();
		month = t.getMonth();
		day = t.getDay();
		hour = t.getHour();
		minute = t.getMinute();
		
		/* Value
		// ******************/
		value = t.getValue();
		btnTranVal.setText(Settings.FormatCurrency(this, value));
		
		/* Description
		// ******************/
		txtDescription.setText(t.getDescription());
		
		/* Cleared
		// ******************/
		cbCleared.setChecked(t.getCleared());
		
		/* Memo
		 * ******************/
		txtMemo.setText(t.getMemo());
		
		/* Check No
		 * ******************/
		txtCheckNo.setText(t.getCheckNo());
		
		
		// Cycle through categories on list, set selected
		for(int i=0; i<ddlTranCat.getCount(); i++)
		{
			ListItem li = (ListItem) ddlTranCat.getItemAtPosition(i);
			// Matched against the raw stored value, not the uppercased label.
			if(li.getValue().equals(t.getExpType()))
			{
				ddlTranCat.setSelection(i);
			}
		}
		
		/* Tran Type
		// ******************/
		if(t.getTranType().equals("W"))
		{
			ddlTranType.setSelection(0);
		} 
		else 
		{
			ddlTranType.setSelection(1);
		}
	}
	
	private void saveTransaction()
	{
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		ListItem trantype = (ListItem) ddlTranType.getSelectedItem();
		ListItem tranCat = (ListItem) ddlTranCat.getSelectedItem();
		ArrayList<KeyValPair> values = new ArrayList<KeyValPair>();
		values.add(new KeyValPair("_account", String.valueOf(AccountID)));
		// Rounding to two places happens in SQL; a value of 3.14159 is written as round(3.14159,2)
		// and stored as 3.14.
		values.add(new KeyValPair("_value", "round(" + String.valueOf(value) + ",2)"));
		// Text values are wrapped in single quotes with each embedded quote doubled, the SQL
		// escape for string literals; it's becomes 'it''s'.
		values.add(new KeyValPair("_expensetype", "'" + tranCat.getValue().replace("'", "''") + "'"));
		values.add(new KeyValPair("_transtype", "'" + trantype.getValue().replace("'", "''") + "'"));
		values.add(new KeyValPair("description", "'" + txtDescription.getText().toString().replace("'", "''") + "'"));
		// Stored as the text 'true' or 'false'.
		values.add(new KeyValPair("cleared", "'" + String.valueOf(cbCleared.isChecked()) + "'"));
		values.add(new KeyValPair("year", String.valueOf(year)));
		values.add(new KeyValPair("month", String.valueOf(month)));
		values.add(new KeyValPair("day", String.valueOf(day)));
		values.add(new KeyValPair("hour", String.valueOf(hour)));
		values.add(new KeyValPair("minute", String.valueOf(minute)));
		values.add(new KeyValPair("memo", "'" + txtMemo.getText().toString().replace("'", "''") + "'"));
		// An empty check number is stored as the number 0; any other entry is stored as quoted
		// text.
		if(txtCheckNo.getText().toString().equals("")) { values.add(new KeyValPair("checkno", "0")); }
		else { values.add(new KeyValPair("checkno", "'" + txtCheckNo.getText().toString().replace("'", "''") + "'")); }
		
		
		/* Save Data
		// -------------------------------------------------*/
		if(TransID <= 0) //Add New
		{	
			// Build SQL
			String strSQL = "INSERT INTO Transactions (";
			// Column names and values are appended in the same list order, so the Nth column gets
			// the Nth value; a comma comes before every entry except the first.
			for(int i=0; i<values.size(); i++)
			{
				KeyValPair v = values.get(i);
				if(i > 0) { strSQL = strSQL + ", "; }
				strSQL = strSQL + v.getKey();
			}
			strSQL = strSQL + ") VALUES (";
			
			for(int i=0; i<values.size(); i++)
			{
				KeyValPair v = values.get(i);
				if(i > 0) { strSQL = strSQL + ", "; }
				strSQL = strSQL + v.getValue();
			}
			strSQL = strSQL + ");";
			myDB.execSQL(strSQL);
		}
		else //Update
		{
			try
			{
				String strSQL = "UPDATE Transactions SET ";
				for(int i=0; i<values.size(); i++)
				{
					KeyValPair v = values.get(i);
					if(i > 0) { strSQL = strSQL + ", "; }
					// Each pair becomes key = value, for example month = 3 or description =
					// 'Rent'.
					strSQL = strSQL + v.getKey() + " = " + v.getValue();
				}
				// If the update fails, a toast is shown and the form stays open with the edits. A
				// failed insert instead throws to onClick and the form stays open.
				strSQL = strSQL + " WHERE _id = " + String.valueOf(TransID);
				myDB.execSQL(strSQL);
			}
			catch(Exception ex)
			{
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				myDB.close();
				return;
			}
		}
		
		/* Close
		// -------------------------------------------------*/
		myDB.close();
		// Reached only after the write has succeeded and the database has been closed.
		finish();
	}
}
