/*
 * Creates or edits one row of the Schedule table, a recurring transaction. onCreate reads the
 * AcctID and TransID extras and fills the schedule, start-day, type, category and account
 * spinners. For a new item (TransID 0 or less) it sets the cleared box from the settings default;
 * otherwise it loads the stored item and selects its matching entries. The amount is kept in the
 * value field and set from a NumberPad result through onActivityResult. saveTransaction writes the
 * form to the database and finishes the activity. loadSchedules must run before loadStart, which
 * reads the schedule spinner's selection, and every spinner must be filled before
 * loadTransactionData selects within them.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.checkbookenhanced.ListItem;
import com.melritix.checkbookenhanced.NumberPad;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.ScheduledItem;

import java.util.ArrayList;

public class scheduled_add extends Activity implements android.view.View.OnClickListener, Spinner.OnItemSelectedListener{
	int AccountID;
	int TransID;
    /**
     * Holds the amount separately from the button, whose text is only the formatted display.
     * saveTransaction stores this field.
     */
    float value;
    Button btnTranVal;
    EditText txtDescription;
    Spinner ddlTranType, ddlTranCat, ddlAccount;
    CheckBox cbCleared;
    int year, month, day, hour, minute;
    Spinner ddlStart, ddlSchedule;
    EditText txtInterval;
    
    private void loadAccounts(){
    	ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,android.R.layout.simple_spinner_item);
    	// Each entry shows the account name and keeps the account ID as text, which
    	// saveTransaction parses back into an integer.
    	ArrayList<Account> accts = AccountReader.LoadAccts(this, 0);
    	for(int i = 0; i < accts.size(); i++){
    		Account a = accts.get(i);
    		ListItem l = new ListItem(a.getAcctName(), String.valueOf(a.getAcctID()));
    		adapter.add(l);
    	}
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddlAccount.setAdapter(adapter);
    }
    private void loadCategories(){
    	ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,android.R.layout.simple_spinner_item);
    	SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
        Cursor c = myDB.rawQuery("SELECT * FROM TransTypes ORDER BY _type", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and the spinner stays empty.
        c.moveToFirst();
        
    	int colType = c.getColumnIndex("_type");
    	while(!c.isAfterLast()){
    		ListItem li = new ListItem(c.getString(colType));
    		adapter.add(li);
    		c.moveToNext();
    	}
    	c.close();
    	myDB.close();
    	
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddlTranCat.setAdapter(adapter);
    }
    private void loadTransactionData(){
    	// Fills the form from the stored item. Each spinner loop compares entry values as text and
    	// keeps scanning after a match, so when several entries match, the last one is selected.
    	ScheduledItem t = AccountReader.LoadScheduledByID(this, TransID);
    	value = t.getValue();
    	btnTranVal.setText(Settings.FormatCurrency(this, value));
    	txtDescription.setText(t.getDescription());
    	cbCleared.setChecked(t.getIsCleared());
    	
    	for(int i =0; i <ddlTranCat.getCount(); i++){
    		ListItem li = (ListItem)ddlTranCat.getItemAtPosition(i);
    		if(li.getValue().equals(t.getTransactionCategory())){
    			ddlTranCat.setSelection(i);
    		}
    	}
    	
    	for(int i =0; i <ddlAccount.getCount(); i++){
    		ListItem li = (ListItem)ddlAccount.getItemAtPosition(i);
    		if(li.getValue().equals(String.valueOf(t.getAccountID()))){
    			ddlAccount.setSelection(i);
    		}
    	}

    	for(int i =0; i <ddlStart.getCount(); i++){
    		ListItem li = (ListItem)ddlStart.getItemAtPosition(i);
    		// Matches the stored day of month against the values "1" to "31" that loadStart adds
    		// for the monthly schedule.
    		if(li.getValue().equals(String.valueOf(t.getDayOfMonth()))){
    			ddlStart.setSelection(i);
    		}
    	}
        
    	// Position 0 is withdrawal and position 1 is deposit, the order set in loadTypes. Any type
    	// other than "W" is shown as a deposit.
    	if(t.getTransactionType().equals("W")){
    		ddlTranType.setSelection(0);
    	}else{
    		ddlTranType.setSelection(1);
    	}
    }
    /**
     * The order matters because loadTransactionData selects by position: 0 for "W" and 1 for "D".
     */
    private void loadTypes(){
    	ListItem w = new ListItem(getString(R.string.withdrawal), "W");
    	ListItem d = new ListItem(getString(R.string.deposit), "D");
    	ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,android.R.layout.simple_spinner_item);
    	adapter.add(w);
    	adapter.add(d);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	ddlTranType.setAdapter(adapter);
    }

	protected void onActivityResult(int act, int res, Intent i){
    	try{
        	// DialogID 0 is the date picker, whose result is ignored. Any other id, such as 1 from
        	// the value button, carries a float "value". A cancelled dialog returns no intent, and
        	// the exception that follows is dropped, so the old amount stays.
        	int DialogID = i.getExtras().getInt("DialogID");
        	switch(DialogID){
	        	case 0:
	        		break;
	        	default:
	        		this.value = i.getExtras().getFloat("value");
	            	btnTranVal.setText(Settings.FormatCurrency(this, this.value));
	        }
    	}catch (Exception e){
    	}
    }
	public void onClick(View v) {
    	Intent i;
		switch (v.getId()){
	    	case R.id.btnSave:
	    		saveTransaction();
	    		break;
	    	case R.id.btnTranVal:
	    		i = new Intent(this, NumberPad.class);
	            i.putExtra("DialogID", 1);
	            startActivityForResult(i, 0);
	    		break;
	    	case R.id.btnDate:
	    		 i = new Intent(this, datetimepicker.class);
	             i.putExtra("DialogID", 0);
	             startActivityForResult(i, 0);
	    		break;
	    }
    	// Runs after any click, including Save, because the finish call inside saveTransaction
    	// does not end this method.
    	if (Settings.getUseVibrate(this))
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
    }
	
	//######### Begin Life Cycle #####################################
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.addscheduleditem);
        
        AccountID = getIntent().getExtras().getInt("AcctID");
        // A missing TransID makes getInt return 0, which opens the form for a new item.
        TransID = getIntent().getExtras().getInt("TransID");
        
        btnTranVal = (Button)findViewById(R.id.btnTranVal);
        btnTranVal.setOnClickListener(this);
        ddlAccount = (Spinner)findViewById(R.id.ddlAccount);
        Button btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        ddlTranType = (Spinner)findViewById(R.id.ddlTranType);
        ddlTranCat = (Spinner)findViewById(R.id.ddlTranCat);
        txtDescription = (EditText)findViewById(R.id.txtDesc);
        cbCleared = (CheckBox)findViewById(R.id.cbCleared);
        
        ddlStart = (Spinner)findViewById(R.id.ddlStart);
        ddlSchedule = (Spinner)findViewById(R.id.ddlSchedule);
        ddlSchedule.setOnItemSelectedListener(this);
        
        loadSchedules();
        loadStart();
        loadTypes();
        loadCategories();
        loadAccounts();
        if(TransID <= 0){
        	if(Settings.getClearedByDefault(this))
      	    	cbCleared.setChecked(true);
      	    else
      	    	cbCleared.setChecked(false);
        }else{
        	loadTransactionData();
        }
    }
    
    private void loadStart() {
    	ListItem selectedSchedule = ((ListItem)ddlSchedule.getSelectedItem());
    	ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,android.R.layout.simple_spinner_item);
    	
    	// Schedule value 0 (monthly) lists days 1 to 31. Any other value lists weekdays with
    	// values 0 for Monday to 6 for Sunday. loadSchedules adds only Monthly, so the day list is
    	// what appears.
    	switch(Integer.valueOf(selectedSchedule.getValue())){
    	   case 0: //monthly is on day of month, so only the day of the month is needed
    		for(int i = 0; i < 31; i++){
    			adapter.add(new ListItem(String.valueOf(i+1), String.valueOf(i+1)));
    		}
    		break;
    	   default: //print out days of week
    		adapter.add(new ListItem("Monday", "0"));
    		adapter.add(new ListItem("Tuesday", "1"));
    		adapter.add(new ListItem("Wednesday", "2"));
    		adapter.add(new ListItem("Thursday", "3"));
    		adapter.add(new ListItem("Friday", "4"));
    		adapter.add(new ListItem("Saturday", "5"));
    		adapter.add(new ListItem("Sunday", "6"));
    		break;
    	}
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ddlStart.setAdapter(adapter);
	}
	private void loadSchedules() {
		// Monthly, with value "0", is the only schedule. The spinner selects its first entry when
		// the adapter is set, so loadStart finds Monthly selected.
		ListItem monthly = new ListItem("Monthly", "0");
		
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,android.R.layout.simple_spinner_item);
		adapter.add(monthly);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlSchedule.setAdapter(adapter);
	}
	private void saveTransaction(){
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		ListItem trantype = (ListItem)ddlTranType.getSelectedItem();
		ListItem tranCat = (ListItem)ddlTranCat.getSelectedItem();
		ListItem dayOfMonth = (ListItem)ddlStart.getSelectedItem();
		ListItem account = (ListItem)ddlAccount.getSelectedItem();

		ContentValues values = new ContentValues();
        values.put("account", (Integer.parseInt(account.getValue())));
        values.put("value", value);
		values.put("category", tranCat.getValue());
		values.put("trantype", trantype.getValue());
		values.put("description", txtDescription.getText().toString());
		// Cleared is stored as the text "true" or "false", not as a number.
		values.put("cleared", String.valueOf(cbCleared.isChecked()));
		values.put("dayofmonth", Integer.valueOf(dayOfMonth.getValue()));
		// The last-run month, year and day are set to 0 on both insert and update, so editing an
		// item also resets them.
		values.put("lastmonth", 0);;
		values.put("lastyear", 0);;
		values.put("lastday", 0);
		
		// A TransID of 0 or less inserts a new row. Otherwise the row with that _id is updated,
		// with the ID passed as a bound argument.
		if(TransID <= 0){
		    try{
		    	myDB.insert("Schedule", null, values);
		    } catch(Exception e){
		    	// Exceptions from the write are shown as a toast. The database is still closed and
		    	// the activity still finishes below.
		    	Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		    }
		}else{
		    String [] s = {String.valueOf(TransID)}; 
		    try{
		    	myDB.update("Schedule", values, "_id=?", s);
		    } catch(Exception ex){
		    	Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		    }   	
		}
		
	    myDB.close();
	    finish();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		ListItem lv = (ListItem)ddlSchedule.getSelectedItem();
		switch(Integer.valueOf(lv.getValue())){
			default:
				break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
