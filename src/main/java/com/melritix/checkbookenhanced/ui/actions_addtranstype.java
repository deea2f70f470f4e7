/*
 * Takes one category name from a text field, inserts it into the TransTypes table when Save is
 * pressed, and returns it to the caller with RESULT_OK. The result carries the "value" text and
 * the same "DialogID" this screen was opened with.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;

public class actions_addtranstype extends Activity implements View.OnClickListener {
	/**
	 * Sent back unchanged so the caller can tell which of its dialogs asked; it is -1 when reading
	 * it fails.
	 */
	int DialogId;
	EditText txtType;
	
	@Override
	public void onClick(View v) {
		SQLiteDatabase myDB = this.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);		    		
		// Each single quote is doubled, which is how SQL writes a quote inside a quoted literal.
		// For example, kid's becomes kid''s, and that doubled text is also what goes back as
		// "value".
		String type = txtType.getText().toString().replace("'", "''");
		
		myDB.execSQL("INSERT INTO TransTypes (_type) Values ('" + type + "');");
		
		myDB.close();
		
		if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		
		Intent i = new Intent();
		i.putExtra("DialogID", this.DialogId);
		i.putExtra("value", type);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtranstype);
        txtType = (EditText)this.findViewById(R.id.txtCategory);
        
        Bundle extras = getIntent().getExtras(); 
    	try {
    		// With no extras, getExtras returns null and this call throws, which falls through to
    		// -1.
    		DialogId = extras.getInt("DialogID");
    	} catch (Exception ex) {
    		DialogId = -1;
    	}
    	
        Button b = (Button)this.findViewById(R.id.btnSave);
        b.setOnClickListener(this);
    }
}
