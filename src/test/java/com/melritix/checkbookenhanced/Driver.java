package com.melritix.checkbookenhanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.datetimepicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a person would: the launcher start, clicks, menus, long presses and results. */
final class Driver {
	static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
		R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

	private Driver() {}

	static main launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), main.class.getName());
		return Robolectric.buildActivity(main.class, i).setup().get();
	}

	/** Starts the app and follows it to the account list. */
	static accounts_list accountList() {
		return follow(launch(), accounts_list.class);
	}

	/** Opens the account at this row of the list. */
	static accounts_viewaccount openAccount(accounts_list list, int row) {
		rowClick(list, row);
		return follow(list, accounts_viewaccount.class);
	}

	/** Creates the activity that from started last, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands the finished child's result to the activity that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue("still open: " + child, child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the pad that from started, presses the digits and OK, and hands the result back. */
	static void pad(Activity from, Class<? extends Activity> pad, String digits) {
		Activity p = follow(from, pad);
		for (char c : digits.toCharArray())
			click(p, DIGITS[c - '0']);
		click(p, R.id.btnOK);
		back(from, p);
	}

	/** Selects the spinner entry whose ListItem value is this one. */
	static void choose(Activity a, int spinner, String value) {
		Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (((ListItem) s.getItemAtPosition(i)).getValue().equals(value))
				s.setSelection(i);
	}

	static String chosen(Activity a, int spinner) {
		return ((ListItem) ((Spinner) a.findViewById(spinner)).getSelectedItem()).getValue();
	}

	/** Presses the date button, sets the date picker to this calendar date and time, and hands it back. */
	static void pickDate(Activity from, int button, int year, int month, int day, int hour, int minute) {
		click(from, button);
		datetimepicker picker = follow(from, datetimepicker.class);
		((DatePicker) picker.findViewById(R.id.DatePicker01)).updateDate(year, month - 1, day);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setCurrentMinute(minute);
		click(picker, R.id.btnFinish);
		back(from, picker);
	}

	/** Picks an options menu item, in a submenu too; some items report themselves unhandled, so the caller checks what followed. */
	static void menu(Activity a, int itemId) {
		a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
	}

	/** Runs what the main thread has queued: layout, dialog dismissals. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListActivity a, int position) {
		ListView lv = a.getListView();
		idle();
		if (position > lv.getLastVisiblePosition()) {
			lv.setSelection(position);
			idle();
		}
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("no row " + position, v);
		return v;
	}

	static int rows(ListActivity a) {
		return a.getListView().getCount();
	}

	static void rowClick(ListActivity a, int position) {
		ListView lv = a.getListView();
		assertTrue(lv.performItemClick(row(a, position), position, lv.getItemIdAtPosition(position)));
	}

	/** Long-presses a row and picks the context menu item with this id. */
	static void longPress(ListActivity a, int position, int itemId) {
		ListView lv = a.getListView();
		assertTrue(lv.showContextMenuForChild(row(a, position)));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		fail("no context item " + itemId);
	}

	static SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE, null);
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}

	/** The first column of the first row, or null when there is no row. */
	static String query(String sql, String... args) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, args);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	static int count(String table) {
		return Integer.parseInt(query("SELECT count(*) FROM " + table));
	}

	/** Seed rows, written as the app writes them, once the start has made the tables. */
	static int account(String name) {
		sql("INSERT INTO Accounts (_name) VALUES (?)", name);
		return Integer.parseInt(query("SELECT max(_id) FROM Accounts"));
	}

	static void transaction(int acct, String type, double value, String category, String desc, boolean cleared,
			int year, int month, int day) {
		sql("INSERT INTO Transactions (_account, _value, _expensetype, _transtype, description, cleared, year, month, day, hour, minute, checkno, memo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 12, 0, '0', '')",
				acct, value, category, type, desc, String.valueOf(cleared), year, month, day);
	}
}
