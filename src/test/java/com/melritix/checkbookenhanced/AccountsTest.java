/*
 * Drives the account screens through the Driver helpers and checks what the list, add, edit and
 * open screens show and what ends up in the Accounts and Transactions tables. Each test launches
 * the app, seeds rows with SQL, follows the activities the app starts and hands their results back
 * as Android would. That order of launch, seed, then follow matters.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melritix.checkbookenhanced.ui.accounts_add;
import com.melritix.checkbookenhanced.ui.accounts_edit;
import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account list, adding, editing, deleting and opening an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/** Checking: a cleared 100 deposit, a cleared 30 and an uncleared 20 withdrawal. Savings: -5 cleared. */
	private accounts_list twoAccounts() {
		// Launch comes first because the seed inserts need the tables that starting the app
		// creates.
		main m = launch();
		int checking = account("Checking");
		transaction(checking, "D", 100, "Paycheck", "pay", true, 2024, 1, 5);
		transaction(checking, "W", 30, "Food", "lunch", true, 2024, 1, 7);
		transaction(checking, "W", 20, "Gasoline", "fuel", false, 2024, 1, 9);
		int savings = account("Savings");
		transaction(savings, "W", 5, "Other", "fee", true, 2024, 1, 6);
		return follow(m, accounts_list.class);
	}

	@Test
	public void listShowsEachAccountWithBothBalancesTheCountAndTheTotal() {
		accounts_list list = twoAccounts();
		assertEquals(2, rows(list));
		View checking = row(list, 0);
		assertEquals("Checking", text(checking, R.id.lblAcctName));
		// Actual counts all three rows, 100 - 30 - 20 = 50, while available counts only the
		// cleared ones, 100 - 30 = 70.
		assertEquals("$50.00", text(checking, R.id.lblActualBalance));
		assertEquals("$70.00", text(checking, R.id.lblAvailableBalance));
		TextView savings = (TextView) row(list, 1).findViewById(R.id.lblActualBalance);
		assertEquals("$-5.00", savings.getText().toString());
		// A negative actual balance is expected in red and a positive one in black.
		assertEquals(Color.RED, savings.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) checking.findViewById(R.id.lblActualBalance)).getCurrentTextColor());
		assertEquals("2 accounts", text(list, R.id.lblAccountCount));
		// The total adds the available balances, 70 + (-5) = 65, not the actual ones.
		assertEquals("$65.00", text(list, R.id.lblBalanceTotal));
	}

	@Test
	public void addAccountWithAStartingBalanceFromTheNumberPad() {
		accounts_list list = accountList();
		click(list, R.id.btnAdd);
		accounts_add add = follow(list, accounts_add.class);
		type(add, R.id.txtAcctName, "Checking");
		click(add, R.id.btnStartingBalance);
		// Pad digits are read as cents, so 1-2-5-0-0 becomes $125.00.
		pad(add, NumberPad.class, "12500");
		assertEquals("$125.00", text(add, R.id.btnStartingBalance));
		click(add, R.id.btnSave);
		back(list, add);

		assertEquals("Checking", query("SELECT _name FROM Accounts"));
		// The starting balance is stored as a cleared deposit in the Starting Balance category.
		assertEquals("125.00|D|Starting Balance|true", query(
				"SELECT printf('%.2f', _value) || '|' || _transtype || '|' || _expensetype || '|' || cleared FROM Transactions"));
		assertEquals(1, rows(list));
		assertEquals("$125.00", text(row(list, 0), R.id.lblAvailableBalance));
	}

	@Test
	public void addAccountNeedsANameAndWritesNoDepositForANoughtBalance() {
		accounts_list list = accountList();
		click(list, R.id.btnAdd);
		accounts_add add = follow(list, accounts_add.class);
		click(add, R.id.btnSave);
		assertEquals("Please enter an account name.", ShadowToast.getTextOfLatestToast());
		// With no name the save is refused: a toast appears, the screen stays open and no account
		// row exists.
		assertFalse(add.isFinishing());
		assertEquals(0, count("Accounts"));

		type(add, R.id.txtAcctName, "Empty");
		click(add, R.id.btnSave);
		assertEquals(1, count("Accounts"));
		// A zero starting balance writes the account but no transaction.
		assertEquals(0, count("Transactions"));
	}

	@Test
	public void editRenamesTheAccount() {
		accounts_list list = twoAccounts();
		// Context item 1 on the second row edits Savings.
		longPress(list, 1, 1);
		accounts_edit edit = follow(list, accounts_edit.class);
		assertEquals("Savings", text(edit, R.id.txtAcctName));
		type(edit, R.id.txtAcctName, "Bob's Savings");
		click(edit, R.id.btnSave);
		back(list, edit);
		// The renamed account is expected at row 0, ahead of Checking.
		assertEquals("Bob's Savings", text(row(list, 0), R.id.lblAcctName));
	}

	@Test
	public void deleteRemovesTheAccountAndItsTransactions() {
		accounts_list list = twoAccounts();
		// Context item 2 on the first row deletes Checking, so its three transactions go and only
		// the one Savings transaction remains.
		longPress(list, 0, 2);
		assertEquals("Savings", query("SELECT group_concat(_name) FROM Accounts"));
		assertEquals(1, count("Transactions"));
		assertEquals(1, rows(list));
		assertEquals("1 accounts", text(list, R.id.lblAccountCount));
		assertEquals("$-5.00", text(list, R.id.lblBalanceTotal));
	}

	@Test
	public void openShowsTheTransactionsBalancesAndSortOrders() {
		accounts_list list = twoAccounts();
		// Context item 0 opens an account, as a row click does below.
		longPress(list, 1, 0);
		assertEquals("Savings: 1 transactions", text(follow(list, accounts_viewaccount.class), R.id.lblName));

		accounts_viewaccount acct = openAccount(list, 0);
		assertEquals("Checking: 3 transactions", text(acct, R.id.lblName));
		assertEquals("$70.00", text(acct, R.id.lblAvail));
		assertEquals("$50.00", text(acct, R.id.lblActual));
		// Newest first puts uncleared rows first.
		assertEquals("NOT CLEARED -- fuel,lunch,pay", descriptions(acct));
		// Item 3 keeps the uncleared row first but puts pay ahead of lunch. Item 5 gives the
		// default order again, item 6 the reverse with oldest first, and item 4 returns to newest
		// first.
		menu(acct, 3);
		assertEquals("NOT CLEARED -- fuel,pay,lunch", descriptions(acct));
		menu(acct, 5);
		assertEquals("NOT CLEARED -- fuel,lunch,pay", descriptions(acct));
		menu(acct, 6);
		assertEquals("pay,lunch,NOT CLEARED -- fuel", descriptions(acct));
		menu(acct, 4);
		assertEquals("NOT CLEARED -- fuel,lunch,pay", descriptions(acct));
		// Withdrawals show without a sign, and dates show as month/day/year with the seeded 12:00
		// time.
		assertEquals("$30.00", text(row(acct, 1), R.id.tvTranVal));
		assertEquals("1/7/2024 12:00", text(row(acct, 1), R.id.tvDate));
		assertEquals("Food", text(row(acct, 1), R.id.tvTranType));
	}

	/**
	 * Joins each row's description with commas. It goes through row() so that rows past the
	 * visible ones are scrolled to and built.
	 */
	static String descriptions(accounts_viewaccount acct) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(acct); i++)
			sb.append(i > 0 ? "," : "").append(text(row(acct, i), R.id.tvDescription));
		return sb.toString();
	}
}
