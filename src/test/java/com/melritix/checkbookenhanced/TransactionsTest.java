/*
 * Tests of the transaction screens, each starting from checking(): an account with a cleared 100
 * deposit and a cleared 30 withdrawal, open on its view. Transactions are added and edited through
 * the add form, shown on the view screen, cleared and deleted from the row long-press menu, and
 * sent by mail and SMS. Results are read back through the ROW query and the account's balance
 * labels. assertMail and assertSms are shared with SettingsTest.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.actions_addtranstype;
import com.melritix.checkbookenhanced.ui.transactions_add;
import com.melritix.checkbookenhanced.ui.transactions_view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Adding, editing, viewing, clearing, deleting and sending a transaction. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
	/**
	 * Flattens the transaction with a given description into one pipe-separated string, so that a
	 * single assertEquals checks every column; the value is formatted to two decimals and the date
	 * is not zero padded, e.g. 42.50|W|Pets|vet|false|2024-3-15 9:5|102|shots.
	 */
	static final String ROW = "SELECT printf('%.2f', _value) || '|' || _transtype || '|' || _expensetype || '|' || description"
			+ " || '|' || cleared || '|' || year || '-' || month || '-' || day || ' ' || hour || ':' || minute"
			+ " || '|' || checkno || '|' || memo FROM Transactions WHERE description = ?";

	/** Checking: a cleared 100 deposit "pay" and a cleared 30 withdrawal "lunch", open on its screen. */
	private accounts_viewaccount checking() {
		main m = launch();
		int acct = account("Checking");
		transaction(acct, "D", 100, "Paycheck", "pay", true, 2024, 1, 5);
		transaction(acct, "W", 30, "Food", "lunch", true, 2024, 1, 7);
		// The check number and memo are filled in through SQL so that the edit and view tests find
		// them set.
		sql("UPDATE Transactions SET checkno = '101', memo = 'with Ann' WHERE description = 'lunch'");
		return openAccount(follow(m, accounts_list.class), 0);
	}

	@Test
	public void addAWithdrawalWithEveryFieldAndANewCategory() {
		accounts_viewaccount acct = checking();
		click(acct, R.id.btnAdd);
		transactions_add form = follow(acct, transactions_add.class);
		// The cleared box starts checked because the cleared default setting is left unchanged.
		assertTrue(((CheckBox) form.findViewById(R.id.cbCleared)).isChecked());

		click(form, R.id.btnTranVal);
		// The pad digits 4250 become a value of 42.50, as the stored row below shows.
		pad(form, NumberPad.class, "4250");
		pickDate(form, R.id.btnDate, 2024, 3, 15, 9, 5);
		assertEquals("3/15/2024 9:5", text(form, R.id.btnDate));

		click(form, R.id.btnAddCat);
		actions_addtranstype cat = follow(form, actions_addtranstype.class);
		type(cat, R.id.txtCategory, "Pets");
		click(cat, R.id.btnSave);
		back(form, cat);
		// On return from the category screen the new category is selected and the type stays W.
		assertEquals("Pets", chosen(form, R.id.ddlTranCat));
		assertEquals("W", chosen(form, R.id.ddlTranType));

		type(form, R.id.txtDesc, "vet");
		type(form, R.id.txtCheck, "102");
		type(form, R.id.txtMemo, "shots");
		((CheckBox) form.findViewById(R.id.cbCleared)).setChecked(false);
		click(form, R.id.btnSave);
		back(acct, form);

		assertEquals("42.50|W|Pets|vet|false|2024-3-15 9:5|102|shots", query(ROW, "vet"));
		assertEquals(3, rows(acct));
		// Actual counts every row, 100 - 30 - 42.50 = 27.50; available counts only cleared rows,
		// 100 - 30 = 70.00, so the uncleared 42.50 is left out.
		assertEquals("$27.50", text(acct, R.id.lblActual));
		assertEquals("$70.00", text(acct, R.id.lblAvail));
	}

	@Test
	public void editFromTheListAndFromTheViewScreenSavesOverTheRow() {
		accounts_viewaccount acct = checking();
		// Row 0 is the newer lunch withdrawal and row 1 the older pay deposit; long-press item 1
		// opens it for editing.
		longPress(acct, 0, 1);
		transactions_add form = follow(acct, transactions_add.class);
		assertEquals("$30.00", text(form, R.id.btnTranVal));
		assertEquals("lunch", text(form, R.id.txtDesc));
		assertEquals("101", text(form, R.id.txtCheck));
		assertEquals("with Ann", text(form, R.id.txtMemo));
		// Rows made by the transaction helper store hour 12 and minute 0, as the stored rows
		// further down show.
		assertEquals("1/7/2024 12:00", text(form, R.id.btnDate));
		assertEquals("Food", chosen(form, R.id.ddlTranCat));
		assertEquals("W", chosen(form, R.id.ddlTranType));
		click(form, R.id.btnTranVal);
		pad(form, NumberPad.class, "3575");
		type(form, R.id.txtDesc, "dinner");
		click(form, R.id.btnSave);
		back(acct, form);
		// The edit saves over the same row: the count stays at 2, and the check number and memo
		// are kept.
		assertEquals("35.75|W|Food|dinner|true|2024-1-7 12:0|101|with Ann", query(ROW, "dinner"));
		assertEquals(2, count("Transactions"));

		rowClick(acct, 1);
		transactions_view view = follow(acct, transactions_view.class);
		// Menu item 1 on the view screen opens the same form, and saving also finishes the view
		// screen.
		menu(view, 1);
		form = follow(view, transactions_add.class);
		assertEquals("D", chosen(form, R.id.ddlTranType));
		type(form, R.id.txtDesc, "salary");
		click(form, R.id.btnSave);
		back(view, form);
		assertTrue(view.isFinishing());
		// The deposit had no check number or memo, which are stored as 0 and empty.
		assertEquals("100.00|D|Paycheck|salary|true|2024-1-5 12:0|0|", query(ROW, "salary"));
	}

	@Test
	public void viewShowsEveryField() {
		accounts_viewaccount acct = checking();
		rowClick(acct, 0);
		transactions_view view = follow(acct, transactions_view.class);
		assertEquals("$30.00", text(view, R.id.lblValue));
		assertEquals("Withdrawal", text(view, R.id.lblTranType));
		assertEquals("Food", text(view, R.id.lblCategory));
		assertEquals("lunch", text(view, R.id.lblDescription));
		assertEquals("1/7/2024 12:00", text(view, R.id.lblDate));
		assertEquals("101", text(view, R.id.lblCheckNo));
		assertEquals("with Ann", text(view, R.id.lblMemo));
		assertEquals("Cleared", text(view, R.id.lblCleared));
	}

	@Test
	public void markClearedMovesTheAvailableBalanceAndDeleteRemovesTheRow() {
		accounts_viewaccount acct = checking();
		// The SQL change leaves lunch uncleared; menu item 4 makes the screen show it, so
		// available rises to 100.00 while the cleared-only rule holds.
		sql("UPDATE Transactions SET cleared = 'false' WHERE description = 'lunch'");
		menu(acct, 4);
		assertEquals("$100.00", text(acct, R.id.lblAvail));
		// Long-press item 5 marks the row cleared, so available drops back to 70.00.
		longPress(acct, 0, 5);
		assertEquals("true", query("SELECT cleared FROM Transactions WHERE description = 'lunch'"));
		assertEquals("$70.00", text(acct, R.id.lblAvail));
		assertEquals("$70.00", text(acct, R.id.lblActual));

		// Long-press item 2 deletes lunch, leaving only the 100 deposit in both balances.
		longPress(acct, 0, 2);
		assertEquals(1, count("Transactions"));
		assertEquals(1, rows(acct));
		assertEquals("$100.00", text(acct, R.id.lblAvail));
		assertEquals("$100.00", text(acct, R.id.lblActual));
	}

	@Test
	public void emailAndSmsSendTheSummaryFromTheListAndTheViewScreen() throws Exception {
		// The summary lists account, amount, description, category and type, one per line.
		String summary = "Account: Checking\nAmount: $30.00\nDescription: lunch\nCategory: Food\nType: Withdrawal\n";
		accounts_viewaccount acct = checking();
		longPress(acct, 0, 3);
		assertMail(shadowOf(acct).getNextStartedActivity(), summary);
		longPress(acct, 0, 4);
		assertSms(shadowOf(acct).getNextStartedActivity(), summary);

		rowClick(acct, 0);
		transactions_view view = follow(acct, transactions_view.class);
		menu(view, 3);
		assertMail(shadowOf(view).getNextStartedActivity(), summary);
		menu(view, 2);
		assertSms(shadowOf(view).getNextStartedActivity(), summary);
	}

	static void assertMail(Intent chooser, String text) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Checks the text, and that a phone whose only messaging app is not the stock one takes the intent. */
	static void assertSms(Intent sms, String text) throws Exception {
		// A messaging app other than the stock one is registered for SENDTO with the smsto scheme;
		// the intent must resolve to it, so it cannot be bound to one package.
		ComponentName messages = new ComponentName("org.example.messages", "org.example.messages.Compose");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(messages);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("smsto");
		pm.addIntentFilterForActivity(messages, filter);
		ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sms, 0);
		assertNotNull("no messaging app takes it", app);
		assertEquals(messages.getPackageName(), app.activityInfo.packageName);
		assertEquals(text, sms.getStringExtra("sms_body"));
		// A subject extra must also be present and not empty.
		assertFalse(sms.getStringExtra("subject").isEmpty());
	}
}
