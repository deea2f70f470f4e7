/*
 * Renders a plain list row for each transaction type string. The same string is used both as the
 * row's label and as its tag. Failures are swallowed, and the view is returned as far as it got.
 */
package com.melritix.checkbookenhanced.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melritix.checkbookenhanced.R;

import java.util.ArrayList;

public class transactiontype_adapter extends ArrayAdapter<String> {
	ArrayList<String> transtypes;
	public transactiontype_adapter(Context context, int textViewResourceId,
			ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		transtypes= objects;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try{
			if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.listrow_transtype, null);
	           }
	        
			TextView t = (TextView)v.findViewById(R.id.lblTranType);
			 t.setText(transtypes.get(position));
			 // The tag is the type string itself, so a handler gets the chosen type straight from
			 // the clicked view.
			 v.setTag(transtypes.get(position));
		}catch(Exception ex){
		}
		 // If an exception occurs, the view is still returned, possibly unlabelled or null when
		 // inflation failed.
		 return v;
	}

}
