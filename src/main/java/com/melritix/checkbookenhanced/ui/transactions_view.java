/*
 * Shows one transaction, found by the id passed in the launching intent, as read-only labels, and
 * offers a menu to edit it or share a plain-text summary by SMS or email. onCreate loads the
 * transaction into thisTran, and every menu action reads it from there. The edit action opens the
 * add screen for a result, and this screen closes as soon as any result comes back. The two
 * sharing methods build the same summary text and differ only in the intent they send.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.Transaction;

public class transactions_view extends Activity {

    /**
     * Id read from the "TranID" extra in onCreate and passed to AccountReader.LoadTransaction.
     */
    int TranID;
    /**
     * Filled in onCreate; if it is still null after loading fails, the activity finishes, so menu
     * actions only run once it is set.
     */
    Transaction thisTran;

    /**
     * Builds one "label: value" line each for account name, formatted value, description, category
     * and type, then hands the text to any app that accepts plain-text ACTION_SEND.
     */
    private void emailTransaction() {
        Account a;
		StringBuilder sb = new StringBuilder();
        Transaction t = thisTran;
        // The owning account is loaded only so that its name can go into the summary.
        a= AccountReader.LoadAcct(this,t.getAccountID(),0);
        sb.append(getString(R.string.account) + ": ");
        sb.append(a.getAcctName());
        sb.append("\n");
        sb.append(getString(R.string.value) + ": ");
        sb.append(Settings.FormatCurrency(this,t.getValue()));
        sb.append("\n");
        sb.append(getString(R.string.description) + ": ");
        sb.append(t.getDescription());
        sb.append("\n");
        sb.append(getString(R.string.category) + ": ");
        sb.append(t.getExpType());
        sb.append("\n");
        sb.append(getString(R.string.type) + ": ");
        // Only the type "W" is labelled a withdrawal; any other value, including null, is labelled
        // a deposit.
        if ("W".equals(t.getTranType())) {
            sb.append(getString(R.string.withdrawal));
        } else {
            sb.append(getString(R.string.deposit));
        }        
        sb.append("\n");
        
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { ""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkbook Transaction");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
        
        // The chooser lists every app that handles text/plain ACTION_SEND, so the user picks the
        // mail client.
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    
    /**
     * Any return from the edit screen, whatever its result code, closes this view. The labels are
     * filled only in onCreate, so staying open would show the values from before the edit.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        finish();
    }
    
    /// Create the form
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while loading or binding, including missing extras, is shown as a toast. The
        // screen closes when no transaction was loaded, and otherwise stays open with whatever
        // fields were already filled.
        try {
            setContentView(R.layout.viewtransaction);

            Bundle b = getIntent().getExtras();
            // getInt returns 0 when the key is absent.
            TranID = b.getInt("TranID");


            // Get the transaction
            thisTran = AccountReader.LoadTransaction(this,TranID);


            TextView val = (TextView) findViewById(R.id.lblValue);
            val.setText(Settings.FormatCurrency(this,thisTran.getValue()));
            TextView tType = (TextView) findViewById(R.id.lblTranType);
            if (thisTran.getTranType().equals("W")) {
                tType.setText(getString(R.string.withdrawal));
            } else {
                tType.setText(getString(R.string.deposit));
            }
            TextView category = (TextView) findViewById(R.id.lblCategory);
            category.setText(thisTran.getExpType());
            TextView description = (TextView) findViewById(R.id.lblDescription);
            description.setText(thisTran.getDescription());
            TextView date = (TextView) findViewById(R.id.lblDate);
            date.setText(thisTran.getDateTimeString());
            TextView checkNo = (TextView) findViewById(R.id.lblCheckNo);
            checkNo.setText(thisTran.getCheckNo());
            TextView memo =  (TextView) findViewById(R.id.lblMemo);
            memo.setText(thisTran.getMemo());
            TextView cleared =  (TextView) findViewById(R.id.lblCleared);
            // Labels are set one by one, so an exception partway through leaves the earlier labels
            // filled in.
            if (thisTran.getCleared() == true) {
                cleared.setText(getString(R.string.cleared));
            } else {
                cleared.setText(getString(R.string.notcleared));
            }

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            // A null thisTran covers both a throwing LoadTransaction and a null result, since the
            // first getValue call would then throw.
            if (thisTran == null)
                finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1, 2 and 3 are the cases matched in onOptionsItemSelected.
        menu.add(0, 1, 0, "Edit").setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 2, 0, "SMS").setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, 3, 0, "Email").setIcon(android.R.drawable.ic_menu_send);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent i = new Intent(this, transactions_add.class);
                // The edit screen reads the keys "AcctID" and "TransID", which are spelled
                // differently from the "TranID" key this screen reads.
                i.putExtra("AcctID", thisTran.getAccountID());
                i.putExtra("TransID", thisTran.getTransID());
                // Request code 0; onActivityResult does not check it and finishes on any return.
                startActivityForResult(i, 0);
                break;
            case 2:
            	smsTransaction();
            	break;
            case 3:
            	emailTransaction();
            	break;
            default:
                // Returning false leaves unknown items to other handlers.
                return false;
        }
        return true;
    }

    /**
     * Builds the same summary text as emailTransaction and opens the messaging app with that text
     * pre-filled.
     */
    private void smsTransaction() {
        Account a;
		StringBuilder sb = new StringBuilder();
        Transaction t = thisTran;
        a= AccountReader.LoadAcct(this,t.getAccountID(),0);
        sb.append(getString(R.string.account) + ": ");
        sb.append(a.getAcctName());
        sb.append("\n");
        sb.append(getString(R.string.value) + ": ");
        sb.append(Settings.FormatCurrency(this,t.getValue()));
        sb.append("\n");
        sb.append(getString(R.string.description) + ": ");
        sb.append(t.getDescription());
        sb.append("\n");
        sb.append(getString(R.string.category) + ": ");
        sb.append(t.getExpType());
        sb.append("\n");
        sb.append(getString(R.string.type) + ": ");
        if ("W".equals(t.getTranType())) {
            sb.append(getString(R.string.withdrawal));
        } else {
            sb.append(getString(R.string.deposit));
        }        
        sb.append("\n");
        
		// An smsto: address goes to whichever messaging app the device has.
    	Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
        // VERSION.SDK holds the API level as a string. For example, "8" parses to 8, which is
        // above 4, so the subject extra is added.
        int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);	
        if (sdkVersion > 4) {
        	smsIntent.putExtra("subject", "Checkbook Transaction"); // Android 2.0+ Only
        }
        // "sms_body" is the extra that messaging apps read as the pre-filled message text.
        smsIntent.putExtra("sms_body", sb.toString());
        startActivity(smsIntent);
    
    }

}
