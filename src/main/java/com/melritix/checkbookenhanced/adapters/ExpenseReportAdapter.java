/*
 * Renders expense report rows, with one row per category. Each row shows the category name, a
 * count such as "3 transactions", and a total formatted in the current currency. The row reuses a
 * recycled view when one is offered, and any failure while filling it returns null instead of a
 * view.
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

import com.melritix.checkbookenhanced.ExpenseRow;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;

import java.util.ArrayList;

public class ExpenseReportAdapter extends ArrayAdapter<ExpenseRow> {
	
   
    private ArrayList<ExpenseRow> expenses;
      
    public ExpenseReportAdapter(Context context, int textViewResourceId,ArrayList<ExpenseRow> objects) {
            super(context, textViewResourceId, objects);
            expenses = objects;
    }
   
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		try{
           if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listrow_expense, null);
               }
            // All four lookups assume the listrow_expense layout. A view missing one of these ids
            // leads to an exception and a null return.
            LinearLayout ll = (LinearLayout)v.findViewById(R.id.indicator);
        	TextView tranType = (TextView)v.findViewById(R.id.tvTranType);
            TextView desc = (TextView)v.findViewById(R.id.tvDescription);
            TextView Val = (TextView)v.findViewById(R.id.tvTranVal);
            
            ExpenseRow current = expenses.get(position);              
            
            // Every row gets the same red indicator, with no check on the row's contents.
            ll.setBackgroundColor(Color.RED);
            tranType.setText(current.getCategory());
            
            // For example, a count of 3 gives "3 transactions", and a count of 1 gives "1
            // transactions".
            desc.setText(String.valueOf(current.getCount()) + " transactions");
            Val.setText(Settings.FormatCurrency(this.getContext(), current.getValue()));
    		}catch(Exception ex){
    			// Any exception above discards the view and returns null.
    			v = null;
    		}		
    		 return v;
    	}
}
