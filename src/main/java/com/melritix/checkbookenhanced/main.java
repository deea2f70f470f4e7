/*
 * Entry screen that starts the background service if enabled, creates or opens the database and
 * decides how the user reaches the account list. Without a password setting it opens the account
 * list at once and closes itself. With one, it launches LoginPad in mode 1 and opens the list only
 * when the returned password matches the stored one. The login button repeats that choice on
 * demand, and the logo opens a web page in the browser.
 */
package com.melritix.checkbookenhanced;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.services.Scheduled;
import com.melritix.checkbookenhanced.ui.accounts_list;

public class main extends Activity implements View.OnClickListener {

	ListView myList; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent i) {
		try {
			Bundle b = i.getExtras();
			
			// Only mode 1, password verification, is handled. A null intent, for example, throws
			// and is silently ignored.
			switch(b.getInt("mode"))
			{
			case 1:
				String enteredPword = b.getString("passwordVal");
				
				if(enteredPword.equals(Settings.getAppPassword(this))) {
					Intent i1 = new Intent(this, accounts_list.class);
					startActivity(i1);
					// Closing this screen keeps it off the back stack once the account list is
					// open.
					finish();
				}
				else { Toast.makeText(this, "Password entered was incorrect.", Toast.LENGTH_SHORT).show();}
				break;
			}
		}
		catch(Exception e)
		{
			//Failed.
		}
	}
	
	public void onClick(View v) {
		// The logo opens an external page, and any other click registered here, namely the login
		// button, goes through the login check.
		if(v.getId() == R.id.ivTTS)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.vendor.example/"));
            startActivity(i);
        }
		else
		{
		//Login
			if(Settings.getUsePassword(this)){
				Intent i = new Intent(this, LoginPad.class);
				i.putExtra("mode", 1);
				startActivityForResult(i, 0);
			}
			else {
				Intent i = new Intent(this, accounts_list.class);
				startActivity(i);
			}
		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//Start Background Service
		if(Settings.getBGProcess(this)) {
			Intent mServiceIntent = new Intent(this, Scheduled.class);
			startService(mServiceIntent);
		}
		int version = 0;
		
		try {
			try{
				// Build.VERSION.SDK is a string, so it is parsed. If that fails, the level is
				// taken as 3 and the error is shown.
				version=Integer.parseInt(Build.VERSION.SDK);}
			catch(Exception ex) {
				version = 3;
				Toast toast = Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG);
		        toast.show();
			}
			
			//Create (or get) the database
			CreateDatabase c = new CreateDatabase();
			// The database is created or opened before any screen that might use it is launched.
			c.onCreate(this);
			
			if(Settings.getUsePassword(this)){
				// The login pad opens automatically only on SDK levels above 4. On lower levels,
				// or when parsing falls back to 3, the user must press the login button instead.
				if(version>4){
					Intent i = new Intent(this, LoginPad.class);
					i.putExtra("mode", 1);
					startActivityForResult(i, 0);
				}
			}
			else {
				Intent i = new Intent(main.this, accounts_list.class);
				startActivity(i);
				// After finish, onCreate still runs the listener setup below, though this screen
				// is on its way out.
				finish();
			}
			
			Button login = (Button)findViewById(R.id.btnLogin);
			login.setOnClickListener(this);
			View logo = findViewById(R.id.ivTTS);
			logo.setOnClickListener(this);
		
		}
		catch(Exception ex) {
			// Any failure during setup shows the message and closes the screen.
			Toast toast = Toast.makeText(this, "Error Message: " + ex.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            finish();
		}
		
	}

	
}
