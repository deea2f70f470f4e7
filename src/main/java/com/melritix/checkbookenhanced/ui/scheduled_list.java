/*
 * Shows the scheduled items returned by AccountReader.LoadScheduled in a list, and sends taps,
 * option-menu picks and long-press context actions either to other screens or to direct writes on
 * the Schedule table. loadData builds a new adapter on each call and then restores the list
 * position held in scrollPos, which item clicks and context-menu creation update beforehand. Every
 * screen started with startActivityForResult comes back through onActivityResult, which reloads,
 * so changes made elsewhere appear on return. Each handler vibrates for 40 ms when the vibrate
 * setting is on.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.adapters.ScheduledListAdapter;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.ScheduledItem;
import com.melritix.checkbookenhanced.objects.Transaction;

import java.util.ArrayList;

public class scheduled_list extends ListActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener
{
	/* Actions Menu ItemIDs */
	final int OPEN_ID = 0;
	/**
	 * Item IDs for the context menu, matched in onContextItemSelected; onCreateContextMenu adds
	 * EDIT_ID and DELETE_ID with order values 1 and 2.
	 */
	final int EDIT_ID = 1;
	final int DELETE_ID = 2;
	final int EMAIL_ID = 3;
	final int TEXT_ID = 4;
	final int CLEAR_ID = 5;
	
	/* Variables */
	Account thisAcct;
	/**
	 * Account ID passed to the form, export and report screens; onCreate sets it to 0 and no other
	 * method in this class assigns it.
	 */
	int AccountID;
	/**
	 * List position that loadData restores with setSelection; item clicks and context-menu
	 * creation update it, so after a reload the list lands near the row last touched.
	 */
	int scrollPos = 0;
	/**
	 * Sort choice set by option IDs 3 to 6: 0 date, 1 description, 2 amount, 3 expense type, per
	 * the case comments.
	 */
	int SortID = 1;
	
	/* Controls */
	TextView lblName;
	TextView lblActualBal;
	TextView lblAvailBal;
	
	/* Event
	// ---------------------------------------------------------------------------------*/
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduleditems);
		// Zero is the AccountID handed to every screen opened from this list.
		AccountID = 0;
		
		// Fills the list and registers this activity as the item-click listener.
		loadData();
		
		// Registers this activity for long presses, so onCreateContextMenu builds the menu and
		// onContextItemSelected handles the choice.
		this.getListView().setOnCreateContextMenuListener(this);
	}
	
	public void onClick(View arg0)
	{
		// Opens the web page in whatever app handles ACTION_VIEW, then gives the optional
		// vibration.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.vendor.example/"));
		startActivity(i);
		
		if(Settings.getUseVibrate(this)){
	    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v.vibrate(40);
    	}
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		// The row's tag is read as the item ID; if it does not parse as an integer,
		// viewTransaction catches the error and shows it as a toast.
		viewTransaction(arg1.getTag().toString());
		
		if(Settings.getUseVibrate(this)){
	    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v.vibrate(40);
    	}
		
		// Saved after the form is started; on return, onActivityResult reloads and setSelection
		// goes back to this row.
		scrollPos = this.getListView().getPositionForView(arg1);
	}

	/* Menu Items
	// ---------------------------------------------------------------------------------*/
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// IDs given here must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 0, getString(R.string.miaddtrans)).setIcon(android.R.drawable.ic_menu_add);
		
		menu.add(Menu.NONE, 13, 0, getString(R.string.mihelp)).setIcon(android.R.drawable.ic_menu_help);
		
		// ID 7 reaches the default branch and returns false; its children 8 and 9 have their own
		// cases.
		SubMenu sm3 = menu.addSubMenu(Menu.NONE, 7, 0, getString(R.string.mimoreoptions)).setIcon(android.R.drawable.ic_menu_more);
		sm3.add(Menu.NONE, 8, 0, getString(R.string.mitranscats));
		sm3.add(Menu.NONE, 9, 0, getString(R.string.misettings));
		
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem itm)
	{
		// Starts true, and only the default branch sets it to false, so unknown IDs are reported
		// to the framework as unhandled.
		boolean returnVal = true;
		
		if(Settings.getUseVibrate(this)){
	    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v.vibrate(40);
    	}
		
		// Cases that start a screen with startActivityForResult cause a reload when it returns;
		// cases that use startActivity do not.
		switch(itm.getItemId())
		{
			case 1:
				Intent i1 = new Intent(this, scheduled_add.class);
				i1.putExtra("AcctID", 0);
				i1.putExtra("TransID", 0);
				startActivityForResult(i1, 0);
				break; // Add transaction
			case 3:
				// Each sort case sets SortID and then reloads at once.
				SortID = 0;
				loadData();
				break; // sort by Date
				
			case 4:
				SortID = 1;
				loadData();
				break; // sort by description
				
			case 5:
				SortID = 2;
				loadData();
				break; // sort by Amount
				
			case 6:
				SortID = 3;
				loadData();
				break; // sort by expense type
				
			case 8:
				Intent i3 = new Intent(this, actions_transtypes.class);
				startActivity(i3);
				break; // category managemetn
				
			case 9:
				// Settings is started for a result so that the list reloads when the user comes
				// back from it.
				Intent i2 = new Intent(this, Settings.class);
				startActivityForResult(i2, 0);
				break;
			
			case 10:
				Intent i10 = new Intent(this, export_spreadsheet.class);
				i10.putExtra("acctID", AccountID);
				startActivity(i10);
				break;
				
			case 11:
				Intent i11 = new Intent(this, TransferFunds.class);
				startActivityForResult(i11, 0);
				break;
				
			case 12:
				Intent i12 = new Intent(this, ExpenseReport.class);
				i12.putExtra("acctID", AccountID);
				startActivity(i12);
				break;
				
			case 13:
				// Prepares a plain-text support message with a fixed subject and an empty body,
				// offered through a chooser.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	emailIntent.setType("text/plain");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@vendor.example"});
		    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		    	  
		    	startActivity(Intent.createChooser(emailIntent,"Contact Support..."));
		    	// falls through: the help item reports itself as not handled
			default:
				returnVal = false;
		}
		
		return returnVal;
	}
	
	public boolean onContextItemSelected(MenuItem item)
	{
		// The menu info carries the long-pressed row; its tag gives the item ID that each action
		// receives.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		View v = info.targetView;
		
		if(Settings.getUseVibrate(this)){
	    	Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v2.vibrate(40);
    	}
		
		// Only the six constants return true; any other ID returns false so that other handlers
		// can run.
		switch(item.getItemId())
		{
			case OPEN_ID:
				viewTransaction(v.getTag().toString());
				return true;
			case EDIT_ID:
				editTransaction(v.getTag().toString());
				return true;
			case DELETE_ID:
				deleteTransaction(v.getTag().toString());
				return true;
			case EMAIL_ID:
				emailTransaction(v.getTag().toString());
				return true;
			case TEXT_ID:
				smsTransaction(v.getTag().toString());
				return true;
			case CLEAR_ID:
				clearTransaction(v.getTag().toString());
				return true;
		}
		
		return false;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		try
		{
			// Build base menu
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.add(0, EDIT_ID, 1, getString(R.string.promptedit));
			menu.add(0, DELETE_ID, 2, getString(R.string.promptdelete));
			menu.setHeaderTitle(getString(R.string.transoptions));
			
			if(Settings.getUseVibrate(this)){
		    	Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        v2.vibrate(40);
	    	}
			
			// Remembers the pressed row so that a reload after an edit or delete scrolls back to
			// it.
			scrollPos = info.position;
		}
		catch(Exception ex)
		{
			// Any failure, for example menuInfo not being an AdapterContextMenuInfo, is shown as a
			// toast; items added before the failure stay in the menu.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		// Request and result codes are ignored, so every return, including a cancel, reloads the
		// list.
		loadData();
	}
	
	/* Methods
	// ---------------------------------------------------------------------------------*/
	private void loadData()
	{
		// The items are read again on every call rather than kept between reloads.
		ArrayList<ScheduledItem> data = AccountReader.LoadScheduled(this, true);
		
		/* Display
		// *****************************************************/
		ScheduledListAdapter sla = new ScheduledListAdapter(this, R.layout.listrow_schedule, data);
		// A new adapter replaces the old one instead of updating it, which resets the scroll;
		// setSelection below restores scrollPos.
		this.getListView().setAdapter(sla);
		this.getListView().setOnItemClickListener(this);
		this.getListView().setSelection(scrollPos);
	}
	
	/* Custom Methods
	// ***************************************************************************************************/
	private void viewTransaction(String tranID)
	{
		try
		{
			Intent i = new Intent(this, scheduled_add.class);
			i.putExtra("AcctID", AccountID);
			// A non-numeric ID throws NumberFormatException here; it is caught below and shown as
			// a toast, and no screen opens.
			i.putExtra("TransID", Integer.parseInt(tranID));
			startActivityForResult(i, 0);
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void editTransaction(String tranID)
	{
		try
		{
			// Same intent as viewTransaction: both view and edit open the form with the item's ID.
			Intent i = new Intent(this, scheduled_add.class);
			i.putExtra("AcctID", AccountID);
			i.putExtra("TransID", Integer.parseInt(tranID));
			startActivityForResult(i, 0);
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void deleteTransaction(String tranID)
	{
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		String[] s = new String[1];
		s[0] = tranID;
		// The ID is bound as a parameter rather than spliced into the SQL; no matching row is not
		// an error and deletes nothing.
		myDB.delete("Schedule", "_id=?", s);
		myDB.close();
		// Runs after the database is closed, so the deleted row disappears from the list.
		loadData();
	}
	
	private void clearTransaction(String transID)
	{
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		// Cleared gets the text 'true', the same quoted form of String.valueOf(boolean) that the
		// transaction form writes.
		myDB.execSQL("UPDATE Schedule SET Cleared = 'true' WHERE _id = ?", new Object[] { transID });
		myDB.close();
		loadData();
	}
	
	private void emailTransaction(String transID)
	{
		// Build message string
		StringBuilder sb = new StringBuilder();
		Account a = AccountReader.LoadAcct(this, AccountID, 0);
		// The ID is parsed to int for LoadTransaction; a non-numeric ID throws
		// NumberFormatException out of the context-menu handler.
		Transaction t = AccountReader.LoadTransaction(this, Integer.parseInt(transID));
		
		sb.append(getString(R.string.account) + ": ");
		sb.append(a.getAcctName());
		sb.append("\n");
		sb.append(getString(R.string.value) + ": ");
		sb.append(Settings.FormatCurrency(this, t.getValue()));
		sb.append("\n");
		sb.append(getString(R.string.description) + ": ");
		sb.append(t.getDescription());
		sb.append("\n");
		sb.append(getString(R.string.category) + ": ");
		sb.append(t.getExpType());
		sb.append("\n");
		sb.append(getString(R.string.type) + ": ");
		// Any type other than W, including null, is labelled as a deposit.
		if("W".equals(t.getTranType())) { sb.append(getString(R.string.withdrawal)); } else { sb.append(getString(R.string.deposit)); }
		sb.append("\n");
		
		// Create email intent
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	emailIntent.setType("text/plain");
    	// The recipient list holds one empty string, so no address is filled in.
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook Transaction");
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
    	  
    	// The chooser lets the user pick which app sends the message.
    	startActivity(Intent.createChooser(emailIntent,"Send mail..."));
	}
	
	private void smsTransaction(String transID)
	{
		// Build message string
		StringBuilder sb = new StringBuilder();
		// Builds the same text as emailTransaction, line for line.
		Account a = AccountReader.LoadAcct(this, AccountID, 0);
		Transaction t = AccountReader.LoadTransaction(this, Integer.parseInt(transID));
		
		sb.append(getString(R.string.account) + ": ");
		sb.append(a.getAcctName());
		sb.append("\n");
		sb.append(getString(R.string.value) + ": ");
		sb.append(Settings.FormatCurrency(this, t.getValue()));
		sb.append("\n");
		sb.append(getString(R.string.description) + ": ");
		sb.append(t.getDescription());
		sb.append("\n");
		sb.append(getString(R.string.category) + ": ");
		sb.append(t.getExpType());
		sb.append("\n");
		sb.append(getString(R.string.type) + ": ");
		if("W".equals(t.getTranType())) { sb.append(getString(R.string.withdrawal)); } else { sb.append(getString(R.string.deposit)); }
		sb.append("\n");
		
		// Create SMS intent
		// An smsto: address goes to whichever messaging app the device has, with no chooser as
		// the email path offers.
		Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
    	// Build.VERSION.SDK is the API level as a string, and the subject extra is added only
    	// above level 4.
    	if(Integer.parseInt(Build.VERSION.SDK) > 4) { smsIntent.putExtra("subject", "Checkbook Transaction"); }
    	smsIntent.putExtra("sms_body", sb.toString());
    	startActivity(smsIntent);
	}
}
