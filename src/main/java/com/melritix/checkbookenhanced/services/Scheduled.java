/*
 * Android background service that, every 30 seconds on a timer thread, applies scheduled
 * transaction templates while the background-processing setting is on. On each tick it loads
 * ScheduledItem objects through AccountReader.LoadScheduled, turns each into an INSERT on the
 * Transactions table, stamps that template's last-run date in the Schedule table and posts a
 * notification. The same tick also starts an automatic database backup if the clock is in a
 * 30-second window at 10:00. The timer starts in onCreate and is cancelled in onDestroy; if the
 * setting is off, the service stops itself.
 */
package com.melritix.checkbookenhanced.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;

import com.melritix.checkbookenhanced.CreateDatabase;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.main;
import com.melritix.checkbookenhanced.objects.KeyValPair;
import com.melritix.checkbookenhanced.objects.ScheduledItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Scheduled extends Service {
	/**
	 * Timer period in milliseconds, so one tick each 30 seconds; the backup window below is as
	 * wide as this so one tick lands in it.
	 */
	private static final long UPDATE_INTERVAL = 30000;
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
	}
	
	public static long getUpdateInterval(){
		return UPDATE_INTERVAL;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	private void executeScheduled(){
		// Checked on every tick, so turning the setting off stops the service on the next run.
		if (Settings.getBGProcess(this)){
			// Prepare a looper for the timer thread; fails harmlessly if one already exists
			try{
				Looper.prepare();
			}catch (Exception e){}
			try{
				// get scheduled items
				ArrayList<ScheduledItem> items = 
					AccountReader.LoadScheduled(this.getBaseContext(), false);
				// Each pass inserts every returned item. An item that throws is skipped silently
				// and tried again on the next tick; the rest of the pass goes on.
				for (int i=0 ; i<items.size(); i++){
					try{
						insertTransaction(items.get(i), i);
					}catch (Exception e){}
				}
			}catch (Exception e){}
			// Backup database once per day
			Date d = new Date();
			// Date fields are local time; a window of seconds 0 to 29 at 10:00 matches one
			// 30-second tick per day, given ticks stay on schedule.
			if (d.getHours() == 10 && d.getMinutes() == 0 && d.getSeconds() < 30){
				try{
					CreateDatabase.backupDatabase(this, "auto");
				}catch (Exception ex){};
			}
		}else{
			this.stopSelf();
		}
	}
	
	/**
	 * Index i is the item's position in this pass and also becomes the notification id.
	 */
	private void insertTransaction(ScheduledItem item, int i){
		// A new connection is opened and closed for each insert; if execSQL throws, close,
		// updateItem and the notification are skipped, so the item is retried on a later tick.
		SQLiteDatabase myDB = this.openOrCreateDatabase(Settings.getDatabaseName(), 
		        SQLiteDatabase.OPEN_READWRITE, null);
		Date d = new Date();
		ArrayList<KeyValPair> values = new ArrayList<KeyValPair>();
		values.add(new KeyValPair("_account",String.valueOf(item.getAccountID())));
		// The value goes in as a SQL expression, so 12.345 becomes round(12.345,2) and SQLite
		// rounds it on insert.
		values.add(new KeyValPair("_value","round(" + String.valueOf(item.getValue()) + ",2)"));
		// Strings are wrapped in single quotes with each inner quote doubled, so a category
		// O'Brien becomes 'O''Brien'.
		values.add(new KeyValPair("_expensetype", "'" + item.getTransactionCategory().replace("'", "''") + "'"));
		values.add(new KeyValPair("_transtype", "'" + item.getTransactionType().replace("'", "''") + "'"));
		values.add(new KeyValPair("description", "'" + item.getDescription().replace("'", "''") + "'"));
		values.add(new KeyValPair("cleared", "'" + String.valueOf(item.getIsCleared()) + "'"));
		// Date.getYear counts from 1900 and getMonth from zero, hence the +1900 and +1.
		values.add(new KeyValPair("year", String.valueOf(d.getYear()+1900)));
		values.add(new KeyValPair("month", String.valueOf(d.getMonth()+1)));
		// The day comes from the template's day of month, while year, month, hour and minute come
		// from now.
		values.add(new KeyValPair("day", String.valueOf(item.getDayOfMonth())));
		values.add(new KeyValPair("hour", String.valueOf(d.getHours())));
		values.add(new KeyValPair("minute", String.valueOf(d.getMinutes())));
		// Always 0, which Transaction.getCheckNo later shows as an empty string.
		values.add(new KeyValPair("checkno", "0"));

		// Column names and values are joined from the same list in the same order, so each value
		// lines up with its column.
		String strSQL = "INSERT INTO Transactions (";
		KeyValPair v;
		for (int j=0; j < values.size(); j++){
			v = values.get(j);
			if (j>0){strSQL += ", ";}
			strSQL += v.getKey();
		}
		strSQL += ") VALUES (";
		for (int j=0; j < values.size(); j++){
			v = values.get(j);
			if (j>0){strSQL += ", ";}
			strSQL += v.getValue();
		}
		strSQL += ");";
		
		myDB.execSQL(strSQL);
		myDB.close();
		updateItem(item);
		setNotification(i, "");
	}

	/**
	 * Records today as the template's last run date; it runs only after the insert succeeded.
	 */
	private void updateItem(ScheduledItem item){
		Date d = new Date();
		SQLiteDatabase myDB = 
			this.openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		// getDate gives the day of the month, unlike getDay, which would give the weekday.
		myDB.execSQL("UPDATE Schedule SET lastmonth = " + String.valueOf(d.getMonth()+1) + 
				", lastyear = " + String.valueOf(d.getYear()+1900) + 
				", lastday = " + String.valueOf(d.getDate()) + 
				" WHERE _id = " + String.valueOf(item.getID()));
		myDB.close();
	}
	
	private void startTimer(){
		// The null check keeps a second onCreate call from starting a second timer; first delay 0
		// runs a pass at once.
		if (timer == null){
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {				
				@Override
				public void run() {
					executeScheduled();
				} 
			}, 0, UPDATE_INTERVAL);
		}
	}
	
	private void stopTimer(){
		if (timer != null){
			timer.cancel();
		}
	}
	
	private void setNotification(int i, String description){
		
	    String ns = Context.NOTIFICATION_SERVICE;
	    
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = "Scheduled transaction was applied.";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		Context context = getApplicationContext();
		CharSequence contentTitle = "Scheduled Transaction Added";
		CharSequence contentText = "A new transaction was added according to one of your scheduled templates.";

		// FLAG_AUTO_CANCEL removes the notification when tapped; FLAG_INSISTENT repeats its sound
		// until it is handled.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
		
		Intent notificationIntent = new Intent(this, main.class);
		// Tapping the notification opens the main activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		// An empty description picks the fixed default text; insertTransaction always passes an
		// empty string.
		if (description.equals("")){
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		}else{
			notification.setLatestEventInfo(context, contentTitle, description, contentIntent);
		}
		try{
			notification.ledARGB = Color.YELLOW;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}catch(Exception ex){}
		// Id i is the item's index, so a later item at the same index replaces this notification
		// instead of adding one.
		mNotificationManager.notify(i, notification);
	}
}
