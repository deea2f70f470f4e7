/*
 * Renders each account transaction as a list row. The background indicator uses the withdrawal
 * style for type "W" and the deposit style otherwise. The row shows the category, description,
 * formatted amount, date string and check number. Cleared status sets one colour for all five text
 * fields, and uncleared rows also get a warning prefix on the description. The transaction id goes
 * in the row's tag, and exceptions are not caught here.
 */
package com.melritix.checkbookenhanced.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.objects.Transaction;

import java.util.ArrayList;

public class TransactionListAdapter extends ArrayAdapter<Transaction> {

    private ArrayList<Transaction> transactions; 
    private Context context;
    
    public TransactionListAdapter(Context context, int textViewResourceId,ArrayList<Transaction> objects) {
            super(context, textViewResourceId, objects);
            transactions = objects;
            this.context = context;
    }
   
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		
           if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listrow_transactions, null);
               }
            Transaction curr = transactions.get(position);              
            if (curr != null) {
            	LinearLayout ll = (LinearLayout)v.findViewById(R.id.indicator);
            	TextView tranType = (TextView)v.findViewById(R.id.tvTranType);
                TextView desc = (TextView)v.findViewById(R.id.tvDescription);
                TextView Val = (TextView)v.findViewById(R.id.tvTranVal);
                TextView date = (TextView)v.findViewById(R.id.tvDate);
                TextView checkNo = (TextView)v.findViewById(R.id.tvCheckNo);

				// The colour and prefix are chosen once per row and applied to every text field
				// below.
				int c;
				String s;
				// A cleared row stays black with no prefix. An uncleared one turns red, and a
				// description of "Rent" is shown as "NOT CLEARED -- Rent".
				if(curr.getCleared()){c=Color.BLACK;s="";}
				else{c = Color.RED;s="NOT CLEARED -- ";}
				
                // Only an exact "W" gets the withdrawal background. Every other value is drawn as
                // a deposit.
                if(curr.getTranType().equals("W"))
                {
                	ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdraw_bg));
                }
                else {
                	ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dep_bg));
                }
                
                tranType.setText(curr.getExpType());
                desc.setText(s + curr.getDescription());
                Val.setText(Settings.FormatCurrency(this.getContext(), curr.getValue()));
      
                date.setText(curr.getDateTimeString());
                // toString is called on the returned object, so a null check number throws here.
                checkNo.setText(curr.getCheckNo().toString());

                // Every text field is recoloured on each call, because a recycled row may still
                // carry the colour of an earlier transaction.
                Val.setTextColor(c);
                desc.setTextColor(c);
                tranType.setTextColor(c);
                checkNo.setTextColor(c);
                date.setTextColor(c);
                
                // The transaction id stored here is what row click handlers read back.
                v.setTag(curr.getTransID());
                      
            }
            return v;
    	}
}
