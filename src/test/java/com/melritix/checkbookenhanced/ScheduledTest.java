/*
 * Checks the scheduled-transaction screens and the Scheduled service that turns due items into
 * transactions. The screen test adds, edits and deletes an item through the list and editor,
 * reading the stored row back with ITEM. The service tests seed Schedule rows with SQL, create the
 * service and wait for its effect before reading the tables.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.melritix.checkbookenhanced.services.Scheduled;
import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.scheduled_add;
import com.melritix.checkbookenhanced.ui.scheduled_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The scheduled transactions and the service that applies them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTest {
	/**
	 * Joins a Schedule row's fields into one pipe-separated string that ends with the last run as
	 * day/month/year. The value 0/0/0 marks an item never applied.
	 */
	static final String ITEM = "SELECT account || '|' || printf('%.2f', value) || '|' || trantype || '|' || category"
			+ " || '|' || description || '|' || cleared || '|' || dayofmonth || '|' || lastday || '/' || lastmonth"
			+ " || '/' || lastyear FROM Schedule WHERE description = ?";

	@Test
	public void scheduledItemsAreAddedEditedAndDeleted() {
		main m = launch();
		account("Checking");
		int savings = account("Savings");
		accounts_viewaccount acct = openAccount(follow(m, accounts_list.class), 0);
		// Item 14 on the account screen and the btnScheduledTrans button both open the list. The
		// first follow takes the menu's start before the button makes the second one.
		menu(acct, 14);
		follow(acct, scheduled_list.class);
		click(acct, R.id.btnScheduledTrans);
		scheduled_list list = follow(acct, scheduled_list.class);

		menu(list, 1);
		scheduled_add add = follow(list, scheduled_add.class);
		// Spinners are chosen by value: the account's id as text, day 15 and the category.
		choose(add, R.id.ddlAccount, String.valueOf(savings));
		choose(add, R.id.ddlStart, "15");
		choose(add, R.id.ddlTranCat, "Rent");
		click(add, R.id.btnTranVal);
		// 85000 cents gives $850.00.
		pad(add, NumberPad.class, "85000");
		type(add, R.id.txtDesc, "rent");
		click(add, R.id.btnSave);
		back(list, add);
		// Type W and cleared true come from the editor's defaults, since the test sets neither.
		assertEquals(savings + "|850.00|W|Rent|rent|true|15|0/0/0", query(ITEM, "rent"));
		assertEquals(1, rows(list));
		assertEquals("Occurs on day 15 of each month.", text(row(list, 0), R.id.tvDayOfMonth));
		assertEquals("Hasn't been executed yet.", text(row(list, 0), R.id.tvDate));
		assertEquals("Rent", text(row(list, 0), R.id.tvTranType));
		assertEquals("$850.00", text(row(list, 0), R.id.tvTranVal));

		// A row click opens the editor filled from the saved item.
		rowClick(list, 0);
		scheduled_add edit = follow(list, scheduled_add.class);
		assertEquals("$850.00", text(edit, R.id.btnTranVal));
		assertEquals("rent", text(edit, R.id.txtDesc));
		assertEquals("15", chosen(edit, R.id.ddlStart));
		assertEquals("Rent", chosen(edit, R.id.ddlTranCat));
		assertEquals(String.valueOf(savings), chosen(edit, R.id.ddlAccount));
		assertEquals("W", chosen(edit, R.id.ddlTranType));
		choose(edit, R.id.ddlTranType, "D");
		choose(edit, R.id.ddlStart, "1");
		type(edit, R.id.txtDesc, "rent in");
		click(edit, R.id.btnSave);
		back(list, edit);
		assertEquals(savings + "|850.00|D|Rent|rent in|true|1|0/0/0", query(ITEM, "rent in"));
		// Saving an edit updates the row in place rather than adding a second one.
		assertEquals(1, count("Schedule"));

		// Context item 1 opens the editor, and item 2 deletes the item.
		longPress(list, 0, 1);
		follow(list, scheduled_add.class);
		longPress(list, 0, 2);
		assertEquals(0, count("Schedule"));
		assertEquals(0, rows(list));
	}

	static void schedule(int acct, String desc, int day, int lastMonth, int lastYear) {
		// Each seeded item is a cleared 50 withdrawal in Rent with lastday 0. lastMonth and
		// lastYear mark the month it last ran.
		sql("INSERT INTO Schedule (account, value, trantype, category, description, cleared, dayofmonth, lastmonth, lastday, lastyear)"
				+ " VALUES (?, 50, 'W', 'Rent', ?, 'true', ?, ?, 0, ?)", acct, desc, day, lastMonth, lastYear);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about ten seconds), then asserts once more so that a
		// timeout fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void serviceAppliesTheItemsDueTodayOnce() throws Exception {
		launch();
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH), month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR);
		int acct = account("Checking");
		schedule(acct, "due", today, 0, 0);
		// When today is day 1 it would clash with day 1, so this item uses day 2 instead.
		schedule(acct, "other day", today == 1 ? 2 : 1, 0, 0);
		// This item has already run this month, so it must not run again.
		schedule(acct, "done", today, month, year);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		ServiceController<Scheduled> service = Robolectric.buildService(Scheduled.class).create();
		// The first notification shows the run has happened.
		await(() -> shadowOf(nm).size() > 0);
		service.destroy();

		assertEquals(1, count("Transactions"));
		// Only the due item becomes a transaction, dated today with check number 0.
		assertEquals(acct + "|50.00|W|Rent|due|true|" + year + "-" + month + "-" + today + "|0", query(
				"SELECT _account || '|' || printf('%.2f', _value) || '|' || _transtype || '|' || _expensetype || '|'"
				+ " || description || '|' || cleared || '|' || year || '-' || month || '-' || day || '|' || checkno FROM Transactions"));
		// Its last run is set to today, while the other-day item keeps lastday 0.
		assertEquals(acct + "|50.00|W|Rent|due|true|" + today + "|" + today + "/" + month + "/" + year, query(ITEM, "due"));
		assertEquals("0", query("SELECT lastday FROM Schedule WHERE description = 'other day'"));
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void serviceStopsItselfWhenTheBackgroundSettingIsOff() throws Exception {
		launch();
		schedule(account("Checking"), "due", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 0, 0);
		// With background processing off, the service is expected to stop itself and write
		// nothing.
		Settings.setBGProcess(RuntimeEnvironment.getApplication(), false);
		ServiceController<Scheduled> service = Robolectric.buildService(Scheduled.class).create();
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(0, count("Transactions"));
	}
}
