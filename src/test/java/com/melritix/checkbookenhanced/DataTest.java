/*
 * Checks the category list, the backup copy of the database, and the restore screen, which lists
 * backups and can restore or delete one. Each test launches first so the tables exist, then seeds
 * data with SQL and drives the screens through the Driver helpers.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.actions_addtranstype;
import com.melritix.checkbookenhanced.ui.actions_restore;
import com.melritix.checkbookenhanced.ui.actions_transtypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Categories, backup, and restoring or deleting a backup. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Returns the list position whose item equals name, or -1. Items are compared with
	 * String.equals, so only an exact, case-sensitive match counts.
	 */
	static int rowOf(actions_transtypes types, String name) {
		for (int i = 0; i < rows(types); i++)
			if (name.equals(types.getListView().getItemAtPosition(i)))
				return i;
		return -1;
	}

	@Test
	public void categoriesAreListedAddedAndDeleted() {
		main m = launch();
		account("Checking");
		accounts_list list = follow(m, accounts_list.class);
		menu(list, 5);
		actions_transtypes types = follow(list, actions_transtypes.class);
		// Thirty built-in categories are expected, shown in capitals. Asking for row 29 makes
		// row() scroll the list.
		assertEquals(30, rows(types));
		assertEquals("ALLOWANCE", text(row(types, 0), R.id.lblTranType));
		assertEquals("VEHICLE MAINTENANCE", text(row(types, 29), R.id.lblTranType));

		// Item 1 opens the add screen, and the new name shows in the list as PETS.
		menu(types, 1);
		actions_addtranstype add = follow(types, actions_addtranstype.class);
		type(add, R.id.txtCategory, "Pets");
		click(add, R.id.btnSave);
		back(types, add);
		assertEquals(31, rows(types));

		// Context item 0 deletes the category, and the Pets row is gone from the table too.
		longPress(types, rowOf(types, "PETS"), 0);
		assertEquals(30, rows(types));
		assertEquals(-1, rowOf(types, "PETS"));
		assertNull(query("SELECT _type FROM TransTypes WHERE _type = 'Pets'"));

		accounts_viewaccount acct = openAccount(list, 0);
		// Item 8 on an account's screen opens the same category list.
		menu(acct, 8);
		follow(acct, actions_transtypes.class);
	}

	static File[] backups() {
		// listFiles returns null when the folder is absent, so callers rely on it existing.
		return new File(Environment.getExternalStorageDirectory(), "checkbook/backups").listFiles();
	}

	@Test
	public void backupCopiesTheDatabaseFromEitherMenu() {
		main m = launch();
		account("Checking");
		accounts_list list = follow(m, accounts_list.class);
		// Item 3 backs up at once, and the copy must be exactly as long as the database file.
		menu(list, 3);
		assertEquals("Backup complete.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backups().length);
		assertEquals(new File(list.getDatabasePath(Settings.getDatabaseName()).getPath()).length(), backups()[0].length());

		menu(list, 4);
		actions_restore restore = follow(list, actions_restore.class);
		assertEquals(1, rows(restore));
		// Item 1 on the restore screen makes another backup and refreshes the list.
		menu(restore, 1);
		assertEquals(2, backups().length);
		assertEquals(2, rows(restore));
	}

	@Test
	public void restoreListsTheSecondFolderWhenTheFirstIsMissing() throws Exception {
		main m = launch();
		accounts_list list = follow(m, accounts_list.class);
		// Deleting a folder succeeds only when it is empty, so the start must have left it empty.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "checkbook/backups").delete());
		File free = new File(Environment.getExternalStorageDirectory(), "checkbookfree/backups");
		assertTrue(free.mkdirs() && new File(free, "old.db").createNewFile());
		menu(list, 4);
		actions_restore restore = follow(list, actions_restore.class);
		assertEquals(1, rows(restore));
		// Backups from the second folder are labelled with a Free-- prefix.
		assertTrue(text(row(restore, 0), R.id.lblRestore).startsWith("Free--"));
	}

	@Test
	public void restoreBringsBackTheBackedUpDataAndDeleteRemovesTheBackup() {
		main m = launch();
		int acct = account("Checking");
		transaction(acct, "D", 40, "Gift", "present", true, 2024, 1, 5);
		accounts_list list = follow(m, accounts_list.class);
		menu(list, 3);
		// Context item 2 deletes the only account before the restore.
		longPress(list, 0, 2);
		assertEquals(0, rows(list));

		menu(list, 4);
		actions_restore restore = follow(list, actions_restore.class);
		longPress(restore, 0, 0);
		assertEquals("The database was restored.", ShadowToast.getTextOfLatestToast());
		// The restore screen stays open after restoring, so it is finished here for back() to hand
		// on its result.
		restore.finish();
		back(list, restore);
		assertEquals(1, rows(list));
		assertEquals("$40.00", text(row(list, 0), R.id.lblActualBalance));

		// Context item 1 deletes the backup. showedToast checks every toast shown, not only the
		// latest.
		longPress(restore, 0, 1);
		assertTrue(ShadowToast.showedToast("The backup was deleted."));
		assertEquals(0, backups().length);
		assertEquals(0, rows(restore));
	}
}
