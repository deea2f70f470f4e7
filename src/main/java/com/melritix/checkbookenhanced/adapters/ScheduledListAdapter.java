/*
 * Shows each scheduled monthly transaction as a list row. The indicator background is set to the
 * withdrawal style when the type is "W", and to the deposit style for any other type. The text
 * gives the category, the description, the formatted amount, the last execution date and the day
 * of the month the item runs. The item id goes in the row's tag for click handling. There is no
 * try/catch here, so exceptions propagate to the list.
 */
package com.melritix.checkbookenhanced.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.objects.ScheduledItem;

import java.util.ArrayList;

public class ScheduledListAdapter extends ArrayAdapter<ScheduledItem> {

    private ArrayList<ScheduledItem> transactions; 
    /**
     * Kept so drawable resources can be loaded when the indicator background is chosen.
     */
    private Context context;
    
    public ScheduledListAdapter(Context context, int textViewResourceId,ArrayList<ScheduledItem> objects) {
            super(context, textViewResourceId, objects);
            transactions = objects;
            this.context = context;
    }
   
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		
           if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listrow_schedule, null);
               }
            // A null item leaves the recycled or new row unchanged, and it is returned without a
            // tag.
            ScheduledItem curr = transactions.get(position);              
            if (curr != null) {
            	LinearLayout ll = (LinearLayout)v.findViewById(R.id.indicator);
            	TextView tranType = (TextView)v.findViewById(R.id.tvTranType);
                TextView desc = (TextView)v.findViewById(R.id.tvDescription);
                TextView Val = (TextView)v.findViewById(R.id.tvTranVal);
                TextView date = (TextView)v.findViewById(R.id.tvDate);
                TextView daymonth = (TextView)v.findViewById(R.id.tvDayOfMonth);
                
                // The comparison is exact and case-sensitive: only "W" selects the withdrawal
                // background. Any other value, including "w", gets the deposit background.
                if(curr.getTransactionType().equals("W"))
                {
                	ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdraw_bg));
                }
                else {
                	ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dep_bg));
                }
                
                tranType.setText(curr.getTransactionCategory());
                desc.setText(curr.getDescription());
                Val.setText(Settings.FormatCurrency(this.getContext(), curr.getValue()));
                
                // A last day of zero or less is read as "never run". Otherwise the date is built
                // as month/day/year from the separate fields, with no zero padding.
                if(curr.getLastDay()>0) {
                	date.setText("Last executed: " + String.valueOf(curr.getLastMonth()) + "/" + String.valueOf(curr.getLastDay()) + "/" + String.valueOf(curr.getLastYear()));
                }
                else {
                	date.setText("Hasn't been executed yet.");
                }
                // The day comes straight from the item, so a value of 15 reads "Occurs on day 15
                // of each month."
                daymonth.setText("Occurs on day " + String.valueOf(curr.getDayOfMonth()) + " of each month.");
                // The tag holds the scheduled item's id, which row click handlers read back.
                v.setTag(curr.getID());
                      
            }
            return v;
    	}
}
