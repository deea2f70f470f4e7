/*
 * Shows the stored transaction types in a list. A long-press context menu deletes one, and the
 * options menu opens actions_addtranstype to add one. Every delete, and every return from the add
 * screen, ends in loadData, which rebuilds the adapter from AccountReader.TransActionTypes so the
 * list matches the database.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.adapters.transactiontype_adapter;

public class actions_transtypes extends ListActivity {

	/**
	 * Deletes the rows whose upper-cased _type equals the given text exactly as passed, then
	 * closes the database and rebuilds the list. Because quotes are doubled, DON'T reaches the
	 * statement as 'DON''T'.
	 */
	private void deleteType(String type){
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		// single quotes are doubled to keep the SQL literal intact
		myDB.execSQL("DELETE FROM TransTypes WHERE UPPER(_type)='" + type.replace("'", "''") + "'");
        myDB.close();
        loadData();
	}
		
	/**
	 * Builds a new adapter on each call instead of updating the old one, so the list reads fresh
	 * data after each delete or add.
	 */
	private void loadData(){
		ListView l = getListView();
		transactiontype_adapter t = new transactiontype_adapter(this, R.layout.listrow_transtype, AccountReader.TransActionTypes(this));
        l.setAdapter(t);
	}
	@Override
	protected void onActivityResult(int act, int res, Intent i){
    	loadData();
    }
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        View v = info.targetView;
        if (Settings.getUseVibrate(this))
        	((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        
    	// Id 0 is the only entry that onCreateContextMenu adds. The pressed row's tag text is
    	// taken as the name of the type to delete. Other ids return false, so the framework keeps
    	// handling them.
    	switch(item.getItemId()) {
    		case 0:
    			deleteType(v.getTag().toString());
    			return(true);
    	}
    	return(false);
    }
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.transactiontypes);
        loadData();
        ListView list = getListView();
        list.setOnCreateContextMenuListener(this);
    }
    public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
    	menu.setHeaderTitle(getString(R.string.options));
        try{
	        menu.add(0,0,0,getString(R.string.promptdelete));
	        if (Settings.getUseVibrate(this))
	        	((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        }catch (Exception e){
        }
    }
	public boolean onCreateOptionsMenu(Menu menu){
    	menu.add(0, 1, 0, getString(R.string.addcategory))
    	.setIcon(android.R.drawable.ic_menu_add);
    	return(true);
	}
    public boolean onOptionsItemSelected(MenuItem item){
    	// Any options item opens the add screen, since id 1 is the only one added. The list is
    	// refreshed later in onActivityResult.
    	Intent i = new Intent(this, actions_addtranstype.class);
        startActivityForResult(i, 0);
        if (Settings.getUseVibrate(this))
    		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);		
    	return true;
    }
}
