/*
 * Builds one list row per backup, labelled with its creation date. The file location goes in the
 * row's tag so a selection can act on that file. Any failure while building a row makes getView
 * return null instead of a view.
 */
package com.melritix.checkbookenhanced.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.objects.Backup;

import java.util.ArrayList;

public class BackupListAdapter extends ArrayAdapter<Backup> {
	ArrayList<Backup> objs;
	public BackupListAdapter(Context context, int textViewResourceId,
			ArrayList<Backup> objects) {
		super(context, textViewResourceId, objects);
		objs= objects;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try{
			if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.listrow_restore, null);
	           }
	        
			TextView lblRestore = (TextView)v.findViewById(R.id.lblRestore);
		    Backup curr = objs.get(position);       
		    if (curr != null) {
		       lblRestore.setText(curr.getCreateDate());
		       // The tag carries the backup's file location, not its position, for whoever handles
		       // the click.
		       v.setTag(curr.getFileLocation());
		      }
		}catch(Exception ex){
			// On any exception the method returns null rather than the recycled view.
			v = null;
		}
		 return v;
	}

}
