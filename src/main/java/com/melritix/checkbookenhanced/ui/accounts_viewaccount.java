/*
 * Shows one account's transactions as a list, with the account name, the row count and two
 * balances, and sends taps, context-menu picks and options-menu picks to other screens or to
 * direct database edits. loadData is the single refresh path: it rereads the account with the
 * current SortID, rebuilds the adapter and labels, and scrolls back to scrollPos. Screens started
 * with startActivityForResult trigger onActivityResult on return, which calls loadData, so changes
 * made there show here. Row actions take the transaction id from the pressed row view's tag as a
 * string.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.adapters.TransactionListAdapter;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.Transaction;

public class accounts_viewaccount extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Key of the account shown, read once from the launching intent in onCreate and passed on to
	 * the add, edit, export and report screens.
	 */
	int AccountID;
	Account thisAcct;
	TextView lblName;	
	TextView lblAvailBal;
	TextView lblActualBal;
	
	/**
	 * Context-menu ids: with Menu.FIRST at 1 and Menu.NONE at 0 they are Edit 1, Delete 2, Email
	 * 3, Text 4, Clear 5 and Open 0. They must stay final and set from constants, because
	 * onContextItemSelected uses them as switch case labels.
	 */
	final int CLEAR_ID = android.view.Menu.FIRST + 4;
	final int DELETE_ID = android.view.Menu.FIRST + 1;
	final int EDIT_ID = android.view.Menu.FIRST;
	final int EMAIL_ID = android.view.Menu.FIRST + 2;
	final int OPEN_ID = android.view.Menu.NONE;
	/**
	 * List position that loadData restores. It is set to the row last long-pressed or tapped, so
	 * the list comes back to that row after a child screen, a clear or a delete.
	 */
	int scrollPos = 0;
	/**
	 * Sort code passed to AccountReader.LoadAcct. Going by the menu labels, the sort submenu sets
	 * 0 for oldest, 1 for newest, 2 for low and 3 for high, and the screen starts at 1 (newest).
	 */
	int SortID = 1;
	final int TEXT_ID = android.view.Menu.FIRST + 3;
	
    private void clearTransaction(String transID) {
    	SQLiteDatabase myDB = this.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
    	// Cleared is stored as the text 'true', and the id is bound as a parameter. The connection
    	// is closed before loadData rereads the account.
    	myDB.execSQL("UPDATE Transactions SET Cleared = 'true' WHERE _id = ?", new Object[] { transID });
    	myDB.close();
    	loadData();
    }	
	
	private void deleteTransaction(String tranID) {
		SQLiteDatabase myDB = this.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
		String[] values = new String[1];
		values[0] = tranID;
		// Removes the row whose _id matches. An id that matches nothing deletes nothing, and the
		// reload shows the list unchanged.
		myDB.delete("Transactions", "_id=?", values);
		myDB.close();
		
		loadData();
	}

	private void editTransaction(String tranID) {
		try {
			Intent i = new Intent(this, transactions_add.class);
			
			i.putExtra("AcctID", this.AccountID);
			// The row tag is parsed to an int here. A non-numeric tag throws
			// NumberFormatException, which is caught below and shown as a toast, and no screen
			// opens.
			i.putExtra("TransID", Integer.parseInt(tranID));
			
			startActivityForResult(i,0);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void emailTransaction(String transID) {
		StringBuilder sb = new StringBuilder();
		// Loaded with sort 0 because only the account name is used here; the transaction itself is
		// read separately by its id.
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
		// Any type code other than "W" is labelled as a deposit.
		if (t.getTranType().equals("W"))
			sb.append(getString(R.string.withdrawal));
		else
			sb.append(getString(R.string.deposit));
		sb.append("\n");
		
		final Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,        
				new String[] { "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook Transaction");
		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));		
	}
	
	private void loadData() {		
		this.thisAcct = AccountReader.LoadAcct(this, AccountID, SortID);
		// A new adapter is built on every reload instead of updating the old one, so the list
		// always matches the account just read.
		TransactionListAdapter tla = new TransactionListAdapter(this, AccountID, this.thisAcct.getTransactions());
		this.setListAdapter(tla);
		// Row taps go to onItemClick in this class.
		this.getListView().setOnItemClickListener(this);
		// The count is read from the list view after the adapter is set. For example, an account
		// named Checking with 12 rows shows "Checking: 12" followed by the localized transactions
		// word.
		this.lblName.setText(this.thisAcct.getAcctName() + ": " + String.valueOf(this.getListView().getCount()) + " " + this.getString(R.string.transactions));
		this.lblAvailBal.setText(Settings.FormatCurrency(this, this.thisAcct.getBalance()));
		this.lblActualBal.setText(Settings.FormatCurrency(this, this.thisAcct.getActualBalance()));
		this.getListView().setSelection(scrollPos);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the result code, including when the user backed out, so every screen
		// started for a result refreshes this list on return.
		this.loadData();		
	}

	public void onClick(View view) {
		// Buzzes for 40 ms on each press when the vibrate setting is on; the same check repeats in
		// every handler.
		if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		if (view.getId() == R.id.btnAdd) {
			Intent i = new Intent(this, transactions_add.class);
			
			i.putExtra("AcctID", this.AccountID);
			// Opens the same screen as editing, but with TransID 0 in place of a real transaction
			// id.
			i.putExtra("TransID", 0);
			
			startActivityForResult(i,0);	
		} else if (view.getId() == R.id.btnScheduledTrans) {
			Intent i = new Intent(this, scheduled_list.class);
			
			startActivityForResult(i,0);	
		} else {
	    	// Any other view reaches this branch; of the three buttons wired in onCreate, that is
	    	// only the help button. It opens a chooser for a plain-text message to support.
	    	final Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
	        		new String[] {"support@checkbook.example"});
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook");
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
	        startActivity(Intent.createChooser(emailIntent, "Contact Support..."));			
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info carries the long-pressed row view, and that view's tag supplies the
		// transaction id for each action below.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    View v = info.targetView;  // this will be the view you clicked in the context menu
	    if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		
	    switch(item.getItemId()) {
	    	case CLEAR_ID: {
	    		this.clearTransaction(v.getTag().toString());
	    		return true;	    		
	    	}
	    	case DELETE_ID: {
	    		this.deleteTransaction(v.getTag().toString());
	    		return true;
	    	}
	    	case EDIT_ID: {
	    		this.editTransaction(v.getTag().toString());
	    		return true;
	    	}
	    	case EMAIL_ID : {
	    		this.emailTransaction(v.getTag().toString());
	    		return true;
	    	}
	    	case TEXT_ID : {
	    		this.smsTransaction(v.getTag().toString());
	    		return true;
	    	}
	    	case OPEN_ID : {
	    		this.viewTransaction(v.getTag().toString());
	    		return true;
	    	}
	    	default: { 
	      		//context was triggered, but we didn't have any options defined
	      		break;
	      	}
	    }  
		// Returning false leaves unmatched items to other handlers.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transactions);
		
		// This screen reads the key "acctID" with a lower-case a, while it sends "AcctID" to
		// transactions_add; keys are case-sensitive. getExtras must be non-null here, so the
		// launching intent has to carry the id.
		AccountID = this.getIntent().getExtras().getInt("acctID");
		// The labels must be looked up before loadData runs, because it writes to them.
		lblName = (TextView)findViewById(R.id.lblName);
		lblAvailBal = (TextView)findViewById(R.id.lblAvail);
		lblActualBal = (TextView)findViewById(R.id.lblActual);
		
		ImageButton add = (ImageButton)findViewById(R.id.btnAdd);
		ImageButton help = (ImageButton)findViewById(R.id.btnHelp);
		ImageButton sched = (ImageButton)findViewById(R.id.btnScheduledTrans);
		
		add.setOnClickListener(this);
		help.setOnClickListener(this);
		sched.setOnClickListener(this);
		
		// The first load runs after the views and button listeners are ready.
		loadData();
		this.getListView().setOnCreateContextMenuListener(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)	{		
		try {			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;						
			menu.add(Menu.NONE, EDIT_ID, 1, this.getString(R.string.promptedit));
			menu.add(Menu.NONE, CLEAR_ID, 2, this.getString(R.string.promptcleared));
			menu.add(Menu.NONE, DELETE_ID, 2, this.getString(R.string.promptdelete));
			menu.add(Menu.NONE, EMAIL_ID, 3, this.getString(R.string.promptemail));
			menu.add(Menu.NONE, TEXT_ID, 4, this.getString(R.string.promptsms));
			menu.setHeaderTitle(this.getString(R.string.transoptions));

			
			if (Settings.getUseVibrate(this))
				((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
	
			// Remembers the pressed row, so the reload after the chosen action scrolls back to it.
			scrollPos = info.position;
		} catch (Exception ex) {
			// A menuInfo of another type throws ClassCastException. Its text is shown as a toast,
			// and any items already added stay in the menu.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Option ids are plain numbers matched in onOptionsItemSelected: 11 is transfer and 14 is
		// scheduled; 2 and 7 are submenu headers; 3 to 6 are sort choices; 8, 9, 10, 12 and 13 sit
		// under more options.
		menu.add(0, 11, 0, this.getString(R.string.mitransferfunds)).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 14, 0, "Scheduled Transactions").setIcon(android.R.drawable.ic_menu_agenda);
		
		SubMenu sm1 = menu.addSubMenu(0, 2, 0, this.getString(R.string.misort)).setIcon(android.R.drawable.ic_menu_sort_alphabetically);						
		sm1.add(0, 4, 0, this.getString(R.string.misortnewest));
		sm1.add(0, 3, 0, this.getString(R.string.misortoldest));
		sm1.add(0, 5, 0, this.getString(R.string.misortlow));
		sm1.add(0, 6, 0, this.getString(R.string.misorthigh));
		
		SubMenu sm = menu.addSubMenu(0, 7, 0, this.getString(R.string.mimoreoptions)).setIcon(android.R.drawable.ic_menu_more);
		sm.add(0, 13, 0, this.getString(R.string.mihelp));
		sm.add(0, 12, 0, this.getString(R.string.miexpreport));
		sm.add(0, 10, 0, this.getString(R.string.miexpspreadsheet));
		sm.add(0, 8, 0, this.getString(R.string.mitranscats));
		sm.add(0, 9, 0, this.getString(R.string.misettings));
		
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Opens the detail screen first, then saves the row position, ready for the reload on
		// return.
		viewTransaction(view.getTag().toString());
		if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);		
		this.scrollPos = this.getListView().getPositionForView(view);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts false, and only the cases that set it return true.
		boolean handled = false;
		if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);		
		switch (item.getItemId()) {
			case 8: {
				Intent i = new Intent(this, actions_transtypes.class);
				startActivity(i);
				handled = true;
				break;
			}
			case 9: {
				Intent i = new Intent(this, Settings.class);
				// Settings is started for a result, so the list reloads after the user leaves it.
				startActivityForResult(i,0);
				handled = true;
				break;
			}
			case 10: {
				Intent i = new Intent(this, export_spreadsheet.class);
				// The export and report screens get the account id but are started without asking
				// for a result, so no reload follows them.
				i.putExtra("acctID", this.AccountID);
				startActivity(i);
				handled = true;
				break;
			}
			case 11: {
				Intent i = new Intent(this, TransferFunds.class);
				startActivityForResult(i,0);
				handled = true;
				break;
			}
			case 12: {
				Intent i = new Intent(this, ExpenseReport.class);
				i.putExtra("acctID", this.AccountID);
				startActivity(i);
				handled = true;
				break;
			}
			case 14: {
				Intent i = new Intent(this, scheduled_list.class);
				startActivityForResult(i,0);
				break;
			}
			case 21: {
				finish();
				break;
			}
			case 1: {
				Intent i = new Intent(this, transactions_add.class);
				
				i.putExtra("AcctID", this.AccountID);
				i.putExtra("TransID", 0);
				
				startActivityForResult(i,0);	
				handled = true;
				break;
			}
			case 3: {
				// Each sort pick stores its SortID and reloads at once. scrollPos is kept, so the
				// list opens at the same index in the new order.
				SortID = 0;
				this.loadData();
				handled = true;
				break;
			}
			case 4: {
				SortID = 1;
				this.loadData();
				handled = true;
				break;
			}
			case 5: {
				SortID = 2;
				this.loadData();
				handled = true;
				break;
			}
			case 6: {
				SortID = 3;
				this.loadData();
				handled = true;
				break;
			}
			case 13: {
            	final Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
                		new String[] {"support@checkbook.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Contact Support..."));
				break;
			}
		}
		return handled;
	}
	
	
	/**
	 * Same text as the email version, sent to whichever messaging app takes an smsto: address.
	 */
	private void smsTransaction(String transID) {
		StringBuilder sb = new StringBuilder();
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
		if (t.getTranType().equals("W"))
			sb.append(getString(R.string.withdrawal));
		else
			sb.append(getString(R.string.deposit));
		sb.append("\n");
	
        // An smsto: address goes to whichever messaging app the device has.
        final Intent smsIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
		// Build.VERSION.SDK is the API level as a string; above level 4 a subject extra is added.
		if (Integer.parseInt(Build.VERSION.SDK) > 4)
			smsIntent.putExtra("subject", "Checkbook Transaction");
		// sms_body carries the same text built above.
		smsIntent.putExtra("sms_body", sb.toString());
		startActivity(smsIntent);
	}

	private void viewTransaction(String tranID) {
		try {
			Intent i = new Intent(this, transactions_view.class);
			// The extra key here is "TranID", unlike "TransID" for the add and edit screen.
			i.putExtra("TranID", Integer.parseInt(tranID));
			
			startActivityForResult(i,0);
		} catch (Exception ex) {
			// A non-numeric tag ends up here as a toast, and the detail screen is not opened.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}			
	}
}
