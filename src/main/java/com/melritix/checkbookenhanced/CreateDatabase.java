/*
 * Creates and upgrades the app's SQLite database and copies it to and from a backups folder on
 * external storage. onCreate opens the database into the shared field, adds missing tables and
 * columns, seeds transaction types on first run, makes the backup folder, records creation in
 * Settings and closes the handle. The static methods copy the database file out byte for byte, or
 * copy a file back in and then repeat the later table and column additions.
 */
package com.melritix.checkbookenhanced;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CreateDatabase {
	
	/**
	 * Opened by CreateDB and used by CreateTables and CreateDefaultData; it is only valid between
	 * CreateDB and the close at the end of onCreate.
	 */
	private SQLiteDatabase myDB;
	
	/**
	 * Names the backup after local time as year-month-day--HHMMSS; month and day are unpadded but
	 * the time is padded, so month 3, day 7 at 9:05:02 ends in -3-7--090502. The deprecated Date
	 * getters give year minus 1900 and a zero-based month, hence +1900 and +1.
	 */
	public static void backupDatabase(Context context) throws IOException {
		Date d = new Date();	
		String dateString = d.getYear() + 1900 + "-" + String.valueOf(d.getMonth() + 1) + "-" + String.valueOf(d.getDate()) + "--" + String.format("%02d%02d%02d", d.getHours(), d.getMinutes(), d.getSeconds());	
		// The overload appends .db again, so this file ends in .db.db on disk.
		String outputName = dateString + ".db";
		backupDatabase(context, outputName);
	}
	
	public static void backupDatabase(Context context, String fileName) throws IOException {
		//create path for input file
		String dbloc = context.getDatabasePath(Settings.getDatabaseName()).toString();
		
		//create backup directory on sdcard if it doesn't exist
		CreateBULocation();

		//create path for output file
		String outputloc = Environment.getExternalStorageDirectory().toString() + "/checkbook/backups/" + fileName + ".db";	
		
		// An existing backup with this name is moved to archive.db, replacing any earlier archive,
		// so only one displaced backup is kept.
		File f = new File(outputloc);
		if(f.exists()){
			String dir = Environment.getExternalStorageDirectory().toString() + "/checkbook/backups/";
			File f1 = new File(dir + "archive.db");
			if(f1.exists()){
				f1.delete(); //delete old archive, if one exists
			}
			f.renameTo(f1);
			f.delete(); //probably unnecessary, but just to make sure there's nothing old from today being copied over
		}
		
		//get input and output files; both are closed however the copy ends
		try (FileInputStream fs = new FileInputStream(dbloc);
				FileOutputStream os = new FileOutputStream(outputloc)) {
			//copy the file
			byte[] buf = new byte[1024];
			int len;
			
			// read returns -1 at end of file, ending the loop; each write copies only the len
			// bytes actually read.
			while ((len = fs.read(buf)) > 0)
				os.write(buf,0,len);
		}
	}
	
	/**
	 * Failures are swallowed, so a missing folder only surfaces later when the output stream
	 * cannot be opened.
	 */
	private static void CreateBULocation() {
		String outputloc = Environment.getExternalStorageDirectory().toString() + "/checkbook/backups/";
		
		try
		{
			File f = new File(outputloc);
			f.mkdirs();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Overwrites the live database file with backupLoc, then opens it to bring an older backup's
	 * schema up to date before closing it.
	 */
	public static void restoreDatabase(Context context, String backupLoc) throws IOException {
		String outputloc = context.getDatabasePath(Settings.getDatabaseName()).toString();
		
		//get input and output files; both are closed however the copy ends
		try (FileInputStream fs = new FileInputStream(backupLoc);
				FileOutputStream os = new FileOutputStream(outputloc)) {
			//copy the file
			byte[] buf = new byte[1024];
			int len;
			
			while ((len = fs.read(buf)) > 0)
				os.write(buf,0,len);
		}
		
		SQLiteDatabase myDB = context.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		
		// Older backups may lack the weekly and daily schedule tables; IF NOT EXISTS leaves
		// existing ones untouched.
		myDB.execSQL("CREATE TABLE IF NOT EXISTS ScheduleWeekly (_id integer primary key autoincrement, account integer, value decimal, trantype varchar(1), category varchar(30), description varchar(1000), cleared boolean, dayofweek integer, interval integer, lastmonth integer, lastday integer, lastyear integer)");
		//add daily schedule functionality
		myDB.execSQL("CREATE TABLE IF NOT EXISTS ScheduleDaily (_id integer primary key autoincrement, account integer, value decimal, trantype varchar(1), category varchar(30), description varchar(1000), cleared boolean, interval integer, lastmonth integer, lastday integer, lastyear integer)");
		
		// ALTER throws when the column already exists, so the UPDATE after it runs only when the
		// column was just added and existing values are never reset; the two blocks below follow
		// the same pattern.
		try
		{
			myDB.execSQL("ALTER TABLE Transactions ADD checkno varchar(10)");
			myDB.execSQL("UPDATE Transactions SET checkno = '0'");
		}
		catch (Exception e) {}
		
		try
		{
			myDB.execSQL("ALTER TABLE Transactions ADD memo varchar(500)");
			myDB.execSQL("UPDATE Transactions SET memo = ''");
		}
		catch (Exception e) {}
		
		try
		{
			myDB.execSQL("ALTER TABLE Schedule ADD interval integer");
			myDB.execSQL("UPDATE Schedule SET interval = 1");
		}
		catch (Exception e) {}
		myDB.close();
	}	
	
	private void CreateDB(Context context) {
		myDB = context.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
	}
	
	/**
	 * _type is the primary key, so a name already present makes its insert throw, which is caught
	 * and skips just that name.
	 */
	private void CreateDefaultData() {
		
		//first create trans types
		String[] vals = {"ATM", "Allowance", "Cable Bill", "Car Insurance", "Car Payment", "Check", "Credit Card 1", "Credit Card 2", 
				"Credit Card 3", "Food", "Gasoline", "Gift", "Groceries", "Interest", "Life Insurance", "Mortgage", "Other", 
				"Parking", "Paycheck", "Phone Bill", "Rent", "Sale of Goods", "Sale of Services", "Student Loans", "Tip", "Tuition", 
				"Utilities", "Vehicle Maintenance", "Starting Balance", "Transfer"};
						
		for (int i = 0; i < vals.length; i++) {
			try {
				myDB.execSQL("INSERT INTO TransTypes (_type) Values ('" + vals[i] + "');");
			} catch (Exception ex) { }
		}
	}
	
	private void CreateTables() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Accounts (_id integer primary key autoincrement, _name varchar(100), createdate datetime)");
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Transactions (_id integer primary key autoincrement, _account integer, _value decimal, _expensetype varchar(30), _transtype varchar(1), description varchar(1000), cleared boolean, year integer, month integer, day integer, hour integer, minute integer)");
		myDB.execSQL("CREATE TABLE IF NOT EXISTS TransTypes (_type varchar(30) primary key)");		
		myDB.execSQL("CREATE TABLE IF NOT EXISTS TranImages (_id integer primary key autoincrement, _imageLoc varchar(300))");
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Schedule (_id integer primary key autoincrement, account integer, value decimal, trantype varchar(1), category varchar(30), description varchar(1000), cleared boolean, dayofmonth integer, isreminder boolean, lastmonth integer, lastday integer, lastyear integer)");
		myDB.execSQL("CREATE TABLE IF NOT EXISTS ScheduleWeekly (_id integer primary key autoincrement, account integer, value decimal, trantype varchar(1), category varchar(30), description varchar(1000), cleared boolean, dayofweek integer, interval integer, lastmonth integer, lastday integer, lastyear integer)");
		//add daily schedule functionality
		myDB.execSQL("CREATE TABLE IF NOT EXISTS ScheduleDaily (_id integer primary key autoincrement, account integer, value decimal, trantype varchar(1), category varchar(30), description varchar(1000), cleared boolean, interval integer, lastmonth integer, lastday integer, lastyear integer)");
		
		try
		{
			myDB.execSQL("ALTER TABLE Transactions ADD checkno varchar(10)");
			myDB.execSQL("UPDATE Transactions SET checkno = '0'");
		}
		catch (Exception e) {}
		
		try
		{
			myDB.execSQL("ALTER TABLE Transactions ADD memo varchar(500)");
			myDB.execSQL("UPDATE Transactions SET memo = ''");
		}
		catch (Exception e) {}
		
		try
		{
			myDB.execSQL("ALTER TABLE Schedule ADD interval integer");
			myDB.execSQL("UPDATE Schedule SET interval = 1");
		}
		catch (Exception e) {}
	}
	
	/**
	 * CreateDB must run first because the calls after it use myDB, and TransTypes must exist
	 * before defaults are inserted; the Settings flag limits seeding to the first run.
	 */
	public void onCreate(Activity parent)
	{
			CreateDB(parent);
			CreateTables();
			if (!Settings.getDatabaseCreated(parent))
				CreateDefaultData();
			CreateBULocation();
			
			Settings.setDatabaseCreated(parent, true);
		
		myDB.close();
	}
}
