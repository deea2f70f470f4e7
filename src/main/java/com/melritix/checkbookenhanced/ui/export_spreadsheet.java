/*
 * Exports one account's transactions within a chosen date and time range to a CSV file on external
 * storage. The start and end fields get a default range in onCreate, are replaced by
 * datetimepicker results in onActivityResult, and are read by exportSpreadsheet when the export
 * button is pressed. The export loads all of the account's transactions and keeps those inside the
 * range. It builds the whole file in memory, writes it under checkbook/spreadsheets, shows a toast
 * for success or failure, and finishes the activity.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.Transaction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;

public class export_spreadsheet extends Activity implements android.view.View.OnClickListener{

	int acctID;
	Button startDate, endDate, generate;
	Date start;
	Date end;
	
	/**
	 * Runs only from the export button and uses whatever start and end hold at that moment.
	 */
	private void exportSpreadsheet(){
		ArrayList<Transaction> trans = AccountReader.LoadTransactionsAll(this, acctID, 0);
		ArrayList<Transaction> export = new ArrayList<Transaction>();
		
		for(int i = 0; i <trans.size(); i++){
			Transaction t = trans.get(i);
            // Date years count from 1900 and months from 0, so year 2012 month 3 is stored as 112
            // and 2.
			// All fields are set at once, so no day rolls over into the next month, and seconds
			// and milliseconds are zero, as in the bounds.
			Date dt = new Date(t.getYear()-1900, t.getMonth()-1, t.getDay(), t.getHour(), t.getMinute());
            
			// && binds tighter than ||, so a transaction is kept if it lies strictly between the
			// bounds or equals either one. Both endpoints are therefore included in the range.
			if(dt.after(start) && dt.before(end) || dt.equals(start) || dt.equals(end)){
				export.add(t);
			}
		}
		
		StringBuilder output = new StringBuilder();
		output.append("\"category\",\"description\",\"value\",\"date\",\"check number\",\"memo\"\n");
		for(int i = 0; i <export.size(); i++){
			Transaction t = export.get(i);
			
			// Every field is wrapped in double quotes, with its own quotes doubled, and followed by
			// a comma, except the last, which ends the row with a newline.
			output.append("\"");
			output.append(String.valueOf(t.getExpType()).replace("\"", "\"\""));
			output.append("\",");
			output.append("\"");
			output.append(String.valueOf(t.getDescription()).replace("\"", "\"\""));
			output.append("\",");
			output.append("\"");
			// Withdrawals ("W") are written as negative amounts and every other type as positive,
			// so a withdrawal of 12.5 appears as -12.5.
			if(t.getTranType().equals("W")){
				output.append(String.valueOf(0.0f - t.getValue()));
			}else{
				output.append(String.valueOf(t.getValue()));
			}
			output.append("\",");
			output.append("\"");
			Date dt = new Date(t.getYear()-1900, t.getMonth()-1, t.getDay(), t.getHour(), t.getMinute());
            
			// The date column uses the fixed Date.toString text (weekday, month, day, time, zone,
			// year), not the M/D/Y form shown on the buttons.
			output.append(dt.toString());
			output.append("\",");
			output.append("\"");
			output.append(String.valueOf(t.getCheckNo()));
			output.append("\",");
			output.append("\"");
			output.append(String.valueOf(t.getMemo()).replace("\"", "\"\""));
			output.append("\"\n");
		}
		
		Date now = new Date();
		// The name comes from the current time with no zero padding. Month 3, day 5 at 9:04 gives
		// a name ending -3-5_94.csv, with the hours and minutes run together.
		String outputFileLoc = Environment.getExternalStorageDirectory().toString() + "/checkbook/spreadsheets/" + String.valueOf(now.getYear()+1900) + "-" + String.valueOf(now.getMonth()+1)+ "-" + String.valueOf(now.getDate()) + "_" + String.valueOf(now.getHours()) + String.valueOf(now.getMinutes()) + ".csv";
		
		File f = new File(Environment.getExternalStorageDirectory().toString() + "/checkbook/spreadsheets/");
		// Creates the folder and any missing parents before writing, because FileWriter does not
		// create directories. The return value is ignored, so a folder that already exists is
		// fine.
		f.mkdirs();

		Writer op;
		try {
			op = new BufferedWriter(new FileWriter(outputFileLoc));
			op.write(output.toString());
	        op.close();
	        Toast.makeText(this, getString(R.string.spreadsheetsuccessful), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.spreadsheetfailed), Toast.LENGTH_LONG).show();
		}
		
		// Finishes whether the write succeeded or failed, after the toast has been queued.
		finish();
	}
	
	@Override
    protected void onActivityResult(int act, int res, Intent i){
    	// A cancelled picker returns no intent, so i.getExtras throws. The catch drops the
    	// exception and the previous range stays in place.
    	try{
        	Bundle b = i.getExtras();
        	int year = b.getInt("year");
        	int month = b.getInt("month");
        	int day = b.getInt("day");
        	int hour = b.getInt("hour");
        	int minute = b.getInt("minute");
        	
        	// DialogID 0 comes from the start button and 1 from the end button. The month arrives
        	// 1-based, and the label is written as M/D/YYYY H:M without padding, so 9:05 shows as
        	// 9:5.
        	switch(b.getInt("DialogID")){
        	case 0:
        		setDate(year, month, day, hour, minute, true);
            	startDate.setText(String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year) + " " + String.valueOf(hour) + ":" + String.valueOf(minute));
        		break;
        	case 1:
        		setDate(year, month, day, hour, minute, false);
            	endDate.setText(String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year) + " " + String.valueOf(hour) + ":" + String.valueOf(minute));
        		break;
        	}
    		
    	}catch (Exception e){
    		
    	}
	}
	
    public void onClick(View v) {
    	Intent i;

    	switch (v.getId()){
	    	case R.id.btnStartDate:
	    		i = new Intent(export_spreadsheet.this, datetimepicker.class);
	            i.putExtra("DialogID", 0);
	            startActivityForResult(i, 0);
	            break;
    		case R.id.btnEndDate:
    			i = new Intent(export_spreadsheet.this, datetimepicker.class);
                i.putExtra("DialogID", 1);
                startActivityForResult(i, 0);
    			break;
    		case R.id.btnExport:
    			exportSpreadsheet();
    			break;
    	}
    }
	
	protected void onCreate(Bundle si){
		super.onCreate(si);
		setContentView(R.layout.exportspreadsheet);

		// The launching intent must carry the acctID extra.
		acctID = getIntent().getExtras().getInt("acctID");
		startDate = (Button)findViewById(R.id.btnStartDate);
		endDate = (Button)findViewById(R.id.btnEndDate);
		generate = (Button)findViewById(R.id.btnExport);
		
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		generate.setOnClickListener(this);
		
	    // The default start is one month before now. In January it wraps to December of the
	    // previous year. The day is first cut to the previous month's length (day 0 of a month is
	    // the last day of the one before), so setMonth can't roll over into this month.
	    start = new Date();
	    start.setDate(Math.min(start.getDate(), new Date(start.getYear(), start.getMonth(), 0).getDate()));
	    if(start.getMonth() > 0)
	    	start.setMonth(start.getMonth()-1);
	    else{
	    	start.setMonth(11);
	    	start.setYear(start.getYear()-1);
	    }
	    end = new Date();
	    
		// These labels convert Date's 0-based month and 1900-based year back to calendar values,
		// matching the form that onActivityResult writes.
		startDate.setText(String.valueOf(start.getMonth()+1) + "/" + String.valueOf(start.getDate()) + "/" + String.valueOf(start.getYear()+1900) + " " + String.valueOf(start.getHours()) + ":" + String.valueOf(start.getMinutes()));
		endDate.setText(String.valueOf(end.getMonth()+1) + "/" + String.valueOf(end.getDate()) + "/" + String.valueOf(end.getYear()+1900) + " " + String.valueOf(end.getHours()) + ":" + String.valueOf(end.getMinutes()));
	}

	
	/**
	 * Converts to Date's conventions: month 3 becomes 2, and 1900 is taken off the year. The
	 * parameter start shadows the field, which is why this.start is used.
	 */
	private void setDate(int year, int month, int day, int hour, int minute, boolean start){
		Date d = new Date(year-1900, month-1, day, hour, minute);
		
		if(start){
			this.start = d;
		} else{
			this.end = d;
		}
	}
}
