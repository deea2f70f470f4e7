/*
 * Shows the user's accounts in a list with a count and a total balance, and sends taps, long-press
 * choices, buttons and menu items either to other screens or to deleting an account. loadData
 * reads the accounts through AccountReader using sortID, puts them in a new AccountListAdapter and
 * fills the count and total labels. It runs on creation, after a delete and in every
 * onActivityResult, so any screen started with startActivityForResult causes a reload when it
 * returns. Each row's tag holds its account id as text, which the handlers parse to an int. When
 * Settings enables it, each handled action gives a 40 ms vibration.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.CreateDatabase;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.adapters.AccountListAdapter;
import com.melritix.checkbookenhanced.objects.Account;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the three buttons and its own item-click listener for
 * the list, and it also builds the list's long-press context menu.
 */
public class accounts_list extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/* Menu Item ID numbers */
	final int 
		DELETE_ID = 2,
		EDIT_ID = 1,
		OPEN_ID = 0;
	
	/* Sort ID */
	int sortID = 0;
	
	/* Variable for the account collection */
	ArrayList<Account> accts;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Set the view */
		setContentView(R.layout.accounts);
				
        // Any exception during setup, including one from loadData, is shown as a toast instead of
        // closing the activity, so the screen can be left partly wired.
        try {
			
			ListView list = getListView();
			// With this activity registered, a long press on a row calls onCreateContextMenu
			// below.
			list.setOnCreateContextMenuListener(this);
        	
			ImageButton btnAdd = (ImageButton)findViewById(R.id.btnAdd);
			ImageButton btnTransfer = (ImageButton)findViewById(R.id.btnTransfer);
			ImageButton btnHelp = (ImageButton)findViewById(R.id.btnHelp);
			
			btnAdd.setOnClickListener(this);
	        btnTransfer.setOnClickListener(this);
	        btnHelp.setOnClickListener(this);
			
			// Holds the main thread for one second before the first load, so the screen stays
			// blocked for that second.
			Thread.sleep(1000);
			
			/* Call to load data */
			loadData();

		} catch (Exception ex)
        {
        	Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
	}//end onCreate()
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			
			// Item ids 0, 1 and 2 are the OPEN_ID, EDIT_ID and DELETE_ID values that
			// onContextItemSelected switches on, and the order arguments put Open first.
			menu.add(0, OPEN_ID, 0, this.getString(R.string.promptopen));		
			menu.add(0, EDIT_ID, 1, this.getString(R.string.promptedit));			
			menu.add(0, DELETE_ID, 2, this.getString(R.string.promptdelete));
			menu.setHeaderTitle(this.getString(R.string.acctoptions));
			
			if (Settings.getUseVibrate(this)){
				Vibrator v1 = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
				v1.vibrate(40);
			}
			
		}catch(Exception e)
		{
			// A failure while building the menu is dropped quietly, so the menu may show only the
			// items added before it.
			return;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		/* Menu Items with Icons */ 		 		
		menu.add(0, 7, 0, this.getString(R.string.mitransferfunds)).setIcon(android.R.drawable.ic_menu_revert);		
		// These numeric ids must match the cases in onOptionsItemSelected: 7 opens transfers, 12
		// logs out, 10 and 11 are the tell-a-friend items, and 3 to 6 and 8 sit under more
		// options.
		menu.add(0, 12, 0, "Log Out").setIcon(android.R.drawable.ic_lock_lock);
		
		/* Tell-a-friend menu items */
		SubMenu taf = menu.addSubMenu("Tell a Friend").setIcon(android.R.drawable.ic_menu_share);
		taf.add(0, 10, 0, "Email");
		taf.add(0, 11, 0, "Text/SMS");

		// The submenu entry itself has id 2, which has no case in the switch, so choosing it
		// returns false and the platform just opens the submenu.
		SubMenu sm = menu.addSubMenu(0, 2, 0, this.getString(R.string.mimoreoptions)).setIcon(android.R.drawable.ic_menu_preferences);
		sm.add (0, 3, 0, this.getString(R.string.mibackup));
		sm.add (0, 4, 0, this.getString(R.string.mirestore));
		sm.add (0, 5, 0, this.getString(R.string.mitranscats));
		sm.add (0, 6, 0, this.getString(R.string.misettings));
		sm.add (0, 8, 0, this.getString(R.string.mihelp));
		
		return true;
	}//end onCreateOptionsMenu()
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The vibration comes before the switch, so it also fires for ids that end up returning
		// false.
		if (Settings.getUseVibrate(this)){
			Vibrator v1 = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(40);
		}

		/* Handle menu actions */
		switch(item.getItemId()) {
			case 1:
				Intent i = new Intent(this, accounts_add.class);
				startActivityForResult(i, 0);
				return true;
			case 3:
				//--backup the database--
				try
				{
					// A backup failure shows the exception message instead of the completion
					// toast, and either way the item counts as handled.
					CreateDatabase.backupDatabase(this);
					/* Messenger text */
    				Toast.makeText(this, this.getString(R.string.notbackupcomplete), Toast.LENGTH_LONG).show();
				}catch (Exception ex)
				{
					/* Exception */
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				return true;
			case 4:
				// Restore is started for a result, so when it returns onActivityResult reloads the
				// list and shows the restored accounts.
				i = new Intent(this, actions_restore.class);
				startActivityForResult(i, 0);
				return true;
			case 5:
				i = new Intent(this, actions_transtypes.class);
				// Started without a result, so the list is not reloaded when this screen closes.
				startActivity(i);				
				return true;
			case 6:
				i = new Intent(this, com.melritix.checkbookenhanced.Settings.class);
				startActivityForResult(i, 0);
				return true;
			case 7:
				i = new Intent(this, TransferFunds.class);
				startActivityForResult(i, 0);
				return true;
			case 8:
		        // Offers a chooser of apps that accept plain-text ACTION_SEND, with the support
		        // address and subject already filled in.
		        final Intent emailIntent8 = new Intent(android.content.Intent.ACTION_SEND);
		        emailIntent8.setType("text/plain");
		        emailIntent8.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		        emailIntent8.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook");
		        emailIntent8.putExtra(android.content.Intent.EXTRA_TEXT, "");
		        startActivity(Intent.createChooser(emailIntent8, this.getString(R.string.contactsupport)));
				return true;
			case 9:
			    i = new Intent(this, scheduled_list.class);
				startActivityForResult(i, 0);
				return true;
			case 10:
				final Intent emailFriendIntent = new Intent (android.content.Intent.ACTION_SEND);
				emailFriendIntent.setType("text/plain");
				// The recipient array holds one empty string so the user types the friend's
				// address, and the body carries the app_url string.
				emailFriendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { ""});
				emailFriendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this app for Android");
				emailFriendIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.getString(R.string.app_url));
				startActivity(Intent.createChooser(emailFriendIntent, "Tell a friend"));
				return true;
			case 11:
				// An smsto: address goes to whichever messaging app the device has.
				final Intent smsIntent = new Intent (android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
				// Build.VERSION.SDK is the API level as a string, so the subject extra is added
				// only on level 5 and up.
				if (Integer.parseInt(android.os.Build.VERSION.SDK) > 4)
					smsIntent.putExtra("subject", "Check out this Android app");
				smsIntent.putExtra("sms_body", this.getString(R.string.app_url));
				startActivity(smsIntent);
				return true;
            case 12:
            	// Log Out only finishes this activity.
            	finish();
            	return true;
		}
		// Unhandled ids return false so the platform can handle them.
		return false;
	}//end onOptionsItemSelected()

	public void onClick(View v) {
		
		if (Settings.getUseVibrate(this)){
			Vibrator v1 = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(40);
		}		
		
		/* Buttons for this screen */
		switch (v.getId()) {
			case R.id.btnAdd: 
				Intent i = new Intent(this, accounts_add.class);
				startActivityForResult(i, 0);				
				break;
			case R.id.btnTransfer:
				i = new Intent(this, TransferFunds.class);
				startActivityForResult(i, 0);
				break;
			case R.id.btnHelp:
				// Same support email as option 8, so the button and the menu item do the same
				// thing.
				final android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		        emailIntent.setType("text/plain");
		        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook");
		        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		        startActivity(Intent.createChooser(emailIntent, this.getString(R.string.contactsupport)));				
				break;
			default:
				break;
			
		}
		
	}//end onClick()
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The cast holds because the menu was registered on the ListView, and targetView is the
		// row that was long-pressed.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		View v = info.targetView;

		if (Settings.getUseVibrate(this)){
			Vibrator vib = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(40);
		}
		
		switch(item.getItemId()) {
			case OPEN_ID:
				// This relies on the adapter tagging each row with a numeric account id, because
				// parseInt throws on any other text.
				OpenAccount(Integer.parseInt(v.getTag().toString()));
				return true;
			case EDIT_ID:
				EditAccount((Integer.parseInt(v.getTag().toString())));
				return true;
			case DELETE_ID:
				DeleteAccount((Integer.parseInt(v.getTag().toString())));
				return true;
		}
		return false;
	}//end onContextItemSelected()
	
	private void OpenAccount(int acctID) {
		Intent i = new Intent(this, accounts_viewaccount.class);
		// The id is passed as the acctID extra, and returning from the viewer reloads the list
		// through onActivityResult.
		i.putExtra("acctID", acctID);
		startActivityForResult(i, 0);		
	}//end OpenAccount()
	
	private void DeleteAccount(int acctID) {
		
		SQLiteDatabase myDB = openOrCreateDatabase(Settings.getDatabaseName(), SQLiteDatabase.OPEN_READWRITE, null);
		
		// The account row and then every transaction whose _account matches are removed right
		// away, with no confirmation step.
		myDB.execSQL("DELETE FROM Accounts WHERE _id = " + String.valueOf(acctID));
		myDB.execSQL("DELETE FROM Transactions WHERE _account = " + String.valueOf(acctID));
		
		// The connection is closed before loadData, which reads through AccountReader rather than
		// through myDB.
		myDB.close();

		// No child activity returns here, so the reload has to be called directly.
		loadData();
	}//end DeleteAccount()
	
	private void EditAccount(int acctID) {
		Intent i = new Intent(this, accounts_edit.class);
		i.putExtra("acctID", acctID);
		startActivityForResult(i, 0);
	}//end EditAccount()

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The account opens first and the vibration follows, and both happen on a single tap.
		OpenAccount(Integer.parseInt(v.getTag().toString()));

		if (Settings.getUseVibrate(this)){
			Vibrator vib = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(40);
		}
		
	}//end onItemClick()
	
	private void loadData() {
		
		/* Get the list of accounts */
		ArrayList<Account> accounts = AccountReader.LoadAccts(this, sortID);
			
		// A new adapter replaces the old one on every call instead of updating it, so sorting
		// comes only from sortID passed to LoadAccts.
		AccountListAdapter adapter = new AccountListAdapter(this, R.layout.listrow_account, accounts);
		setListAdapter(adapter);
		ListView me = getListView();
		// The listener is set again after each reload, but it is always this same activity.
		me.setOnItemClickListener (this);
			
		/* Account count */
		TextView accountCount = (TextView)this.findViewById(R.id.lblAccountCount);
		// The count is the number of items in the new adapter, so with three accounts the
		// accountcount format receives "3".
		accountCount.setText(String.format(this.getString(R.string.accountcount), String.valueOf(this.getListView().getCount())));
			
		/* Calculate the total balance */
		TextView bal = (TextView)this.findViewById(R.id.lblBalanceTotal);
		// The total comes from a separate AccountReader query rather than from summing the listed
		// accounts, and Settings formats it as currency.
		bal.setText(Settings.FormatCurrency(this, AccountReader.getTotalBalance(this)));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// requestCode and resultCode are ignored, so even a cancelled child screen causes a full
		// reload.
		loadData();
	}
	
}//end class/program
