/*
 * Central access point for the app's stored preferences, and also the preference screen that edits
 * them. The static getters and setters read and write named keys in the default shared
 * preferences, each getter supplying its own default when a key is absent. On the screen, the
 * password checkbox never toggles directly. Each tap launches LoginPad, and the checkbox changes
 * only in onActivityResult, once a new password is accepted or the stored one is matched. The cb
 * field links onCreate, the change listener and the result handlers, so it must be set before any
 * of them run.
 */
package com.melritix.checkbookenhanced;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**Class used to hold and access all Global Settings.
     */
    
	 public static String FormatCurrency(Context context, float value){
    	// The "#0.00" pattern always gives at least one integer digit and exactly two decimals, so
    	// 5 becomes "5.00" and 0.5 becomes "0.50". The symbol goes in front of any minus sign, so
    	// with the dollar setting -3.2 becomes "$-3.20".
    	DecimalFormat df = new DecimalFormat("#0.00");
    	String currSymbol = "";
    	
    	// Each branch looks up the stored currency key again. A key that matches no branch leaves
    	// the symbol empty, and the result is then the bare number.
    	if(Settings.getCurrencyType(context).equals("dollar")) {
    		currSymbol = "$";
    	}
    	else if(Settings.getCurrencyType(context).equals("euro")) {
    		currSymbol = "\u20ac";
    	}
    	else if(Settings.getCurrencyType(context).equals("pound")) {
    		currSymbol = "\u00a3";
    	}
    	else if(Settings.getCurrencyType(context).equals("yen")) {
    		currSymbol = "\u00a5";
    	}
    	else if(Settings.getCurrencyType(context).equals("won")) {
    		currSymbol = "W";
    	}
    	else if(Settings.getCurrencyType(context).equals("florin")) {
    		currSymbol = "\u0192";
    	}
    	else if(Settings.getCurrencyType(context).equals("rupee")) {
    		currSymbol = "\u20a8";
    	}
    	
    	
    	return currSymbol + df.format(value);
    }
	
	public static String getAppPassword(Context context) {
		// An empty string is returned when no password has ever been stored. Callers compare
		// entered text against this value.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("appPassword", "");
	}
	
	public static boolean getBGProcess(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("service", true);
	}
	
	public static boolean getClearedByDefault(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cleared", true);
	}
	
	public static String getCurrencyType(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("currencyType","dollar");
    }
    
	public static boolean getDatabaseCreated(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("database", false);
	}
	
	public static boolean getHideCleared(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hidecleared", false);
	}
	
    public static String getDatabaseName(){
    	return "CheckbookEnhanced";
    }
    
    public static int getTranCount(Context context) {
    	// The limit is stored as a string, so it has to be parsed. Any parse failure is swallowed
    	// and the default of 120 stays in place: "50" gives 50, and "abc" gives 120.
    	int i = 120;
    	try {
    		i= Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("tlimit", "120"));}
    	catch(Exception ex){
    	}
    	return i;
    }
    
    public static boolean getUseNotification(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoNotify", false);
    }
    
    
    public static boolean getUsePassword(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("passwordBoolean", false);	
    }
    
    public static boolean getUseVibrate(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrate", true);
    }
    
    public static void setHideCleared(Context context, Boolean cleared){
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hidecleared", cleared).commit();
    }
    
    /**
     * This is private, so the stored password only changes through setPassword, after the length
     * check.
     */
    private static void setAppPassword(Context context, String pword) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appPassword", pword).commit();
	}
    
    public static void setBGProcess(Context context, Boolean cleared){
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("service", cleared).commit();
    }
    
    public static void setClearedByDefault(Context context, Boolean cleared){
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cleared", cleared).commit();
    }
    
    public static void setDatabaseCreated(Context context, Boolean created){
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("database", created).commit();
    }
    
	/**
	 * Holds the "passwordBoolean" checkbox. It is assigned in onCreate and used by the change
	 * listener and both result handlers.
	 */
	CheckBoxPreference cb;
	private void matchPassword(String pword) {
		// On a match, unchecking the preference turns protection off. The stored password string
		// itself is left in the preferences.
		if(pword.equals(getAppPassword(this)))
		{
			cb.setChecked(false);
			Toast.makeText(this, "Password protection has been disabled.", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "Failed. The password you entered is incorrect.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Bundle b = intent.getExtras();
			
			// The mode is echoed back from the LoginPad request: 0 sets a new password and 1
			// confirms removal. A null intent or missing extras throws, and the catch leaves the
			// checkbox unchanged.
			switch(b.getInt("mode"))
			{
			case 0:
				setPassword(b.getString("passwordVal"));
				break;
			case 1:
				matchPassword(b.getString("passwordVal"));
				break;
			}
		}
		catch(Exception e)
		{
			//Failed.
		}
	}
	
	@Override
	protected void onCreate(Bundle si) {
		super.onCreate(si);
		addPreferencesFromResource(R.xml.settings);
		cb = (CheckBoxPreference)findPreference("passwordBoolean");
		// Registering this activity as the listener routes every tap on the checkbox through
		// onPreferenceChange.
		cb.setOnPreferenceChangeListener(this);
	}
	
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		if(pref.equals(cb))
		{
			// isChecked still reports the old state here, so "unchecked" means the user is turning
			// protection on.
			if(!cb.isChecked())
			{
				Intent i = new Intent(this, LoginPad.class);
				i.putExtra("mode", 0);
				startActivityForResult(i, 0);
			}
			else
			{
				//We're removing the password, we need confirmation FIRST.
				Intent i = new Intent(this, LoginPad.class);
				i.putExtra("mode", 1);
				startActivityForResult(i, 0);
			}
		}
		// Returning false rejects the toggle. The checkbox only changes later, through setPassword
		// or matchPassword.
		return false;
	}
	
	private void setPassword(String pword) {
		// The length must be greater than 3, so "abcd" is accepted and "abc" is rejected. A null
		// value throws here, and the caller's catch absorbs it.
		if(pword.length()>3) {
			setAppPassword(this, pword);
			cb.setChecked(true);
			Toast.makeText(this, "Password protection is enabled.", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "Failed. You must enter a password that is at least 4 characters long.", Toast.LENGTH_LONG).show();
		}
	}
}
