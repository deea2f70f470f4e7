/*
 * Lists backup files found on external storage and lets the user restore the database from one,
 * delete one, or make a new backup. LoadData rebuilds the list from LoadBackups each time. It runs
 * after every restore, delete and backup, and on return from any screen started for a result. Each
 * row view's tag is read back as the file path, which the context-menu actions pass to
 * CreateDatabase or to DeleteFile.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melritix.checkbookenhanced.CreateDatabase;
import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.adapters.BackupListAdapter;
import com.melritix.checkbookenhanced.objects.Backup;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class actions_restore extends ListActivity {
	/**
	 * Menu ids. RESTORE_ID also serves as the restore item's order, so Restore is placed at 0 and
	 * Delete at 1.
	 */
	private final int DELETE_ID = 1;
	private final int RESTORE_ID = 0;
	
	/**
	 * The toast tells whether the file was removed.
	 */
	private void DeleteFile(String fileLocation) {
		File f = new File(fileLocation);
		// File.delete returns false instead of throwing when the file is gone or cannot be
		// removed.
		if (f.delete())
			Toast.makeText(this, this.getString(R.string.backupdeleted), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, "The backup could not be deleted.", Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Reads two folders under external storage and labels the second with "Free--". A missing
	 * folder lists no files. Any other exception ends the scan. It is shown as a toast, and
	 * whatever was gathered so far is returned.
	 */
	private ArrayList<Backup> LoadBackups() {
		ArrayList<Backup> bu = new ArrayList<Backup>();
		try {
			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/checkbook/backups/");
	    	
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					return file.isFile();
				}
			};
			
			File[] files = dir.listFiles(fileFilter);
			// listFiles returns null when the folder is missing or unreadable; swapping in an
			// empty array keeps the loop below valid.
			if (files == null) files = new File[0];
			
			// File compares by path name, so this gives reverse alphabetical order of paths, not
			// of modification time.
			Arrays.sort(files, Collections.reverseOrder());
			
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				
				// The row label is the file's modification time in Date.toString form.
				Date d = new Date();
				d.setTime(f.lastModified());
				
				Backup b = new Backup(f.getAbsolutePath(), d.toString());
				
				bu.add(b);
			}
			
			// The second folder is scanned the same way, and its entries follow all of the first
			// folder's.
			dir = new File(Environment.getExternalStorageDirectory().toString() + "/checkbookfree/backups/");
			files = dir.listFiles(fileFilter);
			if (files == null) files = new File[0];
			
			Arrays.sort(files, Collections.reverseOrder());
			
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				
				Date d = new Date();
				d.setTime(f.lastModified());
				
				Backup b = new Backup(f.getAbsolutePath(), "Free--" + d.toString());
				
				bu.add(b);
			}
			
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return bu;
	}

	private void LoadData() {
		ListView lv = this.getListView();
		ArrayList<Backup> backups = LoadBackups();
		// A new adapter is built each time, so deleted and newly created files show at once.
		BackupListAdapter bla = new BackupListAdapter(this, R.layout.listrow_restore, backups);
		lv.setAdapter(bla);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoadData();
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
	    View v = info.targetView;  // this will be the view you clicked in the context menu
	    // The row tag is taken as the full path of the backup file.
	    String fileLocation = v.getTag().toString();
	    
	    if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		
		switch (aItem.getItemId()) {
			case RESTORE_ID: {
				try {
					// On success the list reloads and a success toast follows. An IOException
					// skips both and shows the failure text instead; other exceptions are not
					// caught here.
					CreateDatabase.restoreDatabase(this, fileLocation);
					LoadData();
					Toast.makeText(this, this.getString(R.string.restoresuccess), Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(this, this.getString(R.string.restorefail), Toast.LENGTH_LONG).show();
				}
				return true;
			}
			case DELETE_ID: {				
				DeleteFile(fileLocation);
				// Reloads whether or not the delete worked.
				LoadData();
				return true;
			}
			default: { 
	      		//context was triggered, but we didn't have any options defined
	      		break;
	      	}
	    }  
		return false;
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restoredatabase);
        try {
            // The context menu is hooked up only when this first load throws nothing.
            LoadData();
            ListView list = this.getListView();
            list.setOnCreateContextMenuListener(this);
        } catch (Exception e) {
        	
        } 
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(this.getString(R.string.restoreoptions));
		try {
			menu.add(Menu.NONE, RESTORE_ID, RESTORE_ID, this.getString(R.string.promptrestore));
			menu.add(Menu.NONE, DELETE_ID, 1, this.getString(R.string.promptdelete));
			
			if (Settings.getUseVibrate(this))
				((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		} catch (Exception e) {
        	
        } 		
	}

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	
    	// This is the only option item, so onOptionsItemSelected runs a backup for any item
    	// without checking its id.
    	menu.add(0, 1, 0, this.getString(R.string.createbackup)).setIcon(android.R.drawable.ic_menu_add);    	
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (Settings.getUseVibrate(this))
			((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
    	
    	try {
			CreateDatabase.backupDatabase(this);
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
    	
    	// Reloads even after a failed backup, so the list shows what the folders hold now.
    	this.LoadData();
    	
		return true;
    }
    
}
