package com.melritix.checkbookenhanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Digit pad for the password. Mode 0 sets a new password and mode 1 checks one; the caller reads
 * the mode back with the digits entered under "passwordVal".
 */
public class LoginPad extends Activity 
	implements OnClickListener {

	private static final int[] DIGIT_IDS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
		R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

	String chars;
	int mode;
	TextView valString;
	
	public void onClick(View view) {
		if (view.getId() == R.id.btnOK) {
			sendResult();
		} else if (view.getId() == R.id.btnDEL) {
			if (chars.length() > 0)
				chars = chars.substring(0, chars.length() - 1);
		} else {
			for (int i = 0; i < DIGIT_IDS.length; i++) {
				if (view.getId() == DIGIT_IDS[i])
					chars += String.valueOf(i);
			}
		}
		// Only a mark per digit is shown, never the digits themselves.
		valString.setText(chars.replaceAll(".", "*"));
		
		if (Settings.getUseVibrate(this)) {
			Vibrator MyVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			MyVib.vibrate(40);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loginpad);
		
		mode = getIntent().getIntExtra("mode", 1);
		
		for (int i = 0; i < DIGIT_IDS.length; i++)
			findViewById(DIGIT_IDS[i]).setOnClickListener(this);
		findViewById(R.id.btnDEL).setOnClickListener(this);
		findViewById(R.id.btnOK).setOnClickListener(this);
		
		valString = (TextView)findViewById(R.id.TextView01);
		chars = "";
		valString.setText("");
	}
	
	private void sendResult() {
		Intent i = new Intent();
		i.putExtra("mode", mode);
		i.putExtra("passwordVal", chars);
		
		setResult(RESULT_OK, i);
		
		finish();
	}
}
