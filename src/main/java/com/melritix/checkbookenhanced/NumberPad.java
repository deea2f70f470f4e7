/*
 * Activity that builds a money amount from button presses and returns it to its caller. Digits
 * accumulate in chars as whole cents, and each press redraws the display as that number divided by
 * 100. Any button that is neither a digit nor OK deletes the last digit. OK sends the amount as a
 * float along with the DialogID received at launch, so the caller can tell which request it
 * answers.
 */
package com.melritix.checkbookenhanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class NumberPad extends Activity 
	implements OnClickListener {

	/**
	 * Typed digits read as cents; currentChar always equals its length, which the delete branch
	 * relies on for substring.
	 */
	String chars;
	int currentChar;
	int val;
	/**
	 * Echoed back in the result; -1 when the launch extras cannot be read.
	 */
	int DialogID;
	TextView valString;
	
	/**
	 * At most ten digits are kept and further digits are ignored. Pressing 1, 2, 5 gives "125",
	 * shown as 1.25; a delete leaves "12", shown as 0.12; deleting the last digit shows 0.00.
	 */
	public void addChar(String digit) {
		
		DecimalFormat df = new DecimalFormat("#0.00");
		
		if (digit != "-1") {
			if (chars.length() < 10) {
				chars += digit;
				currentChar ++;
				double p = Double.parseDouble(chars);
				double d = p / 100;
				valString.setText(df.format(d));				
			}
		} else {
			if (chars.length() > 0) {
				currentChar --;
				chars = chars.substring(0, currentChar);
				if (chars.length() == 0) {
					valString.setText("0.00");
				} 
				else {
					double p = Double.parseDouble(chars);
					double d = p / 100;
					valString.setText(df.format(d));
				}
			}
		}
	}
	
	public void onClick(View view) {
        switch (view.getId())
        {
        
        	case R.id.btn1:
        		addChar("1");
        		break;
        	case R.id.btn2:
        		addChar("2");
        		break;
        	case R.id.btn3:
        		addChar("3");
        		break;
        	case R.id.btn4:
        		addChar("4");
        		break;
        	case R.id.btn5:
        		addChar("5");
        		break;
        	case R.id.btn6:
        		addChar("6");
        		break;
        	case R.id.btn7:
        		addChar("7");
        		break;
        	case R.id.btn8:
        		addChar("8");
        		break;
        	case R.id.btn9:
        		addChar("9");
        		break;
        	// Any other id, here the DEL button, means delete; case order does not matter since
        	// every case breaks.
        	default:
        		addChar("-1");
        		break;
        	case R.id.btn0:
        		addChar("0");
        		break;
        	case R.id.btnOK:
        		sendResult();
        		break;
        }
        
        // Runs after every press, OK included.
        if (Settings.getUseVibrate(this)) {
        	Vibrator MyVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        	MyVib.vibrate(40);
        }
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.numberpad);
		
		try {
			DialogID = this.getIntent().getExtras().getInt("DialogID");
		} catch (Exception e) {
			DialogID = -1;
		}
		
		Button b1 = (Button) findViewById(R.id.btn1);
        b1.setOnClickListener(this);
        
        Button b2 = (Button) findViewById(R.id.btn2);
        b2.setOnClickListener(this);
        
        Button b3 = (Button) findViewById(R.id.btn3);
        b3.setOnClickListener(this);
        
        Button b4 = (Button) findViewById(R.id.btn4);
        b4.setOnClickListener(this);
        
        Button b5 = (Button) findViewById(R.id.btn5);
        b5.setOnClickListener(this);
        
        Button b6 = (Button) findViewById(R.id.btn6);
        b6.setOnClickListener(this);
        
        Button b7 = (Button) findViewById(R.id.btn7);
        b7.setOnClickListener(this);
        
        Button b8 = (Button) findViewById(R.id.btn8);
        b8.setOnClickListener(this);
        
        Button b9 = (Button) findViewById(R.id.btn9);
        b9.setOnClickListener(this);
        
        Button b0 = (Button) findViewById(R.id.btn0);
        b0.setOnClickListener(this);
        
        Button bDEL = (Button) findViewById(R.id.btnDEL);
        bDEL.setOnClickListener(this);
        
        Button bOK = (Button) findViewById(R.id.btnOK);
        bOK.setOnClickListener(this);
        
        valString =(TextView)findViewById(R.id.TextView01);
		
		chars = "";
		currentChar = 0;
		val = 0;

		valString.setText("0.00");
	}
	
	/**
	 * An empty entry fails to parse and leaves p at 0, so OK with no digits returns 0.0.
	 */
	private void sendResult(){
		
		float p = 0;
		try{
			p = Float.parseFloat(chars);
		}catch(Exception e){
			
		}
		float d = p /100;
		
		Intent i = new Intent();
		i.putExtra("DialogID", DialogID);
		i.putExtra("value", d);
		
		setResult(RESULT_OK, i);
		
		finish();
	}
}
