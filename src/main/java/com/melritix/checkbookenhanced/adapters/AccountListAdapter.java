/*
 * Fills one list row per account, showing its name, actual balance and available balance. Each
 * balance is formatted with the user's currency setting and shown in red when it is below zero.
 * The row's tag holds the account id, so click handlers can find the account without the list.
 */
package com.melritix.checkbookenhanced.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.objects.Account;

import java.util.ArrayList;

public class AccountListAdapter extends ArrayAdapter<Account> {
	/**
	 * This is the same list object passed to the superclass, so rows read whatever the list holds
	 * at the time they are drawn.
	 */
	ArrayList<Account> accts;
	public AccountListAdapter(Context context, int textViewResourceId,
			ArrayList<Account> objects) {
		super(context, textViewResourceId, objects);
		accts = objects;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try{
			// A recycled row is reused as it is, and only a new row is inflated. Every field below
			// is reset each time, so stale values from an earlier account never survive.
			if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.listrow_account, null);
	           }
	        
	        TextView acctName = (TextView)v.findViewById(R.id.lblAcctName);
		    TextView actualBal = (TextView)v.findViewById(R.id.lblActualBalance);
		    TextView availBal = (TextView)v.findViewById(R.id.lblAvailableBalance);
	        Account curr = accts.get(position);
	        if (curr != null) {
	                acctName.setText(curr.getAcctName());
	                float actBal = curr.getActualBalance();
	                float bal = curr.getBalance();
	                actualBal.setText(Settings.FormatCurrency(this.getContext(), actBal));
	                availBal.setText(Settings.FormatCurrency(this.getContext(), bal));
	                // Only strictly negative values turn red. A balance of exactly zero stays
	                // black, while -12.5 shows in red as "$-12.50" under the dollar setting.
	                if(0f>actBal){
	               actualBal.setTextColor(Color.RED);}
	                else{actualBal.setTextColor(Color.BLACK);}
	                
	                if(0f>bal){
	                	availBal.setTextColor(Color.RED);}
	                 else{availBal.setTextColor(Color.BLACK);}
	                // The account id stored here is what row click handlers read back.
	                v.setTag(curr.getAcctID());
	                }
		}
		catch(Exception ex){
		}
		 // If anything above throws, the row is still returned but may be partly filled.
		 return v;
	}

}
