/*
 * Lets the user pick a date and a time and returns them to the caller as result extras. It echoes
 * the caller's DialogID, so a caller with several pickers can tell which request a result answers.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;

public class datetimepicker extends Activity implements View.OnClickListener{
    DatePicker dp;
    TimePicker tp;
    int DialogID;
    
	public void onClick(View v) {
		Intent i = new Intent();
        i.putExtra("DialogID", DialogID);
        i.putExtra("year", dp.getYear());
        // DatePicker counts months from 0, so one is added here and callers receive months 1 to
        // 12.
        i.putExtra("month", dp.getMonth()+1);
        i.putExtra("day", dp.getDayOfMonth());
        i.putExtra("hour", tp.getCurrentHour());
        i.putExtra("minute", tp.getCurrentMinute());
        
        if (Settings.getUseVibrate(this))
        	((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40); 
        
        setResult(RESULT_OK, i);
    	finish();
    }
	protected void onCreate(Bundle si) {
		super.onCreate(si);
		setContentView(R.layout.dateselection);
		// The launching intent must carry extras holding a DialogID. The value is kept until
		// onClick sends it back unchanged.
		DialogID = getIntent().getExtras().getInt("DialogID");
        this.dp = (DatePicker)findViewById(R.id.DatePicker01);
        this.tp = (TimePicker)findViewById(R.id.TimePicker01);
        Button btnFinish = (Button)findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(this);
	}
}
