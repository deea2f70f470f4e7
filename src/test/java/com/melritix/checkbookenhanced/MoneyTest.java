/*
 * Checks moving money between accounts, the per-category expense report and the CSV export,
 * reading results both from the screens and straight from the database. Each test seeds accounts
 * and transactions after launch and opens the screen from the account list or from an account's
 * menu. It then checks the rows written or the file saved to external storage.
 */
package com.melritix.checkbookenhanced;

import static com.melritix.checkbookenhanced.Driver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.melritix.checkbookenhanced.ui.ExpenseReport;
import com.melritix.checkbookenhanced.ui.TransferFunds;
import com.melritix.checkbookenhanced.ui.accounts_list;
import com.melritix.checkbookenhanced.ui.accounts_viewaccount;
import com.melritix.checkbookenhanced.ui.export_spreadsheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Transfer funds, the expense report and the spreadsheet export. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/**
	 * Checking holds one cleared 100 deposit, and Savings starts empty.
	 */
	private accounts_list checkingAndSavings() {
		main m = launch();
		int checking = account("Checking");
		transaction(checking, "D", 100, "Paycheck", "pay", true, 2024, 1, 5);
		account("Savings");
		return follow(m, accounts_list.class);
	}

	/**
	 * Sets both spinners by position: 0 is the blank entry, 1 is Checking and 2 is Savings.
	 */
	static void pick(TransferFunds tf, int from, int to) {
		((Spinner) tf.findViewById(R.id.ddlFrom)).setSelection(from);
		((Spinner) tf.findViewById(R.id.ddlTo)).setSelection(to);
	}

	@Test
	public void transferWritesAWithdrawalAndADeposit() {
		accounts_list list = checkingAndSavings();
		click(list, R.id.btnTransfer);
		TransferFunds tf = follow(list, TransferFunds.class);
		pick(tf, 1, 2);
		click(tf, R.id.btnValue);
		// Pad digits are cents, so 2500 moves $25.00.
		pad(tf, NumberPad.class, "2500");
		((CheckBox) tf.findViewById(R.id.cbCleared)).setChecked(true);
		click(tf, R.id.btnSave);
		back(list, tf);

		// One transfer writes a withdrawal on Checking and a deposit on Savings, both in category
		// Transfer with the same value and cleared flag.
		assertEquals("W,D", query("SELECT group_concat(_transtype) FROM Transactions WHERE _expensetype = 'Transfer'"
				+ " AND description = 'Transfer funds' AND _value = 25 AND cleared = 'true' ORDER BY _account"));
		View checking = row(list, 0);
		// 100 - 25 leaves 75 in Checking, and Savings gains 25.
		assertEquals("$75.00", text(checking, R.id.lblAvailableBalance));
		assertEquals("$25.00", text(row(list, 1), R.id.lblAvailableBalance));

		accounts_viewaccount acct = openAccount(list, 0);
		// Item 11 on an account's screen opens the same transfer screen.
		menu(acct, 11);
		follow(acct, TransferFunds.class);
	}

	@Test
	public void transferRefusesTheSameAccountOrABlankSide() {
		accounts_list list = checkingAndSavings();
		// Item 7 on the list's menu is another way in.
		menu(list, 7);
		TransferFunds tf = follow(list, TransferFunds.class);
		// The three cases are the same account on both sides, a blank from side and a blank to
		// side. Each must give the toast and write nothing, leaving only the seed deposit.
		int[][] refused = {{1, 1}, {0, 2}, {1, 0}};
		for (int[] sides : refused) {
			pick(tf, sides[0], sides[1]);
			click(tf, R.id.btnSave);
			assertEquals("Please choose two different accounts.", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(tf.isFinishing());
		assertEquals(1, count("Transactions"));
	}

	@Test
	public void expenseReportGroupsWithdrawalsByCategoryLargestFirst() {
		main m = launch();
		int acct = account("Checking");
		transaction(acct, "W", 10, "Food", "a", true, 2024, 1, 1);
		transaction(acct, "W", 15, "Food", "b", false, 2024, 1, 2);
		transaction(acct, "W", 30, "Gasoline", "c", true, 2024, 1, 3);
		transaction(acct, "W", 20, "Rent", "d", true, 2024, 1, 4);
		transaction(acct, "D", 100, "Paycheck", "e", true, 2024, 1, 5);
		transaction(account("Other"), "W", 99, "Food", "f", true, 2024, 1, 5);
		accounts_viewaccount view = openAccount(follow(m, accounts_list.class), 0);
		menu(view, 12);
		ExpenseReport report = follow(view, ExpenseReport.class);
		assertEquals(3, rows(report));
		// Only this account's withdrawals count, cleared or not. The deposit and the other
		// account's 99 are left out, so Food is 10 + 15 = 25 over two rows. Categories run from
		// the largest total down: 30, 25, 20.
		String[][] expected = {{"Gasoline", "1 transactions", "$30.00"}, {"Food", "2 transactions", "$25.00"},
				{"Rent", "1 transactions", "$20.00"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(report, i);
			assertArrayEquals(expected[i], new String[] {text(row, R.id.tvTranType),
					text(row, R.id.tvDescription), text(row, R.id.tvTranVal)});
		}
	}

	@Test
	public void exportWritesTheRowsInRangeAsCsv() throws Exception {
		main m = launch();
		int acct = account("Checking");
		transaction(acct, "D", 100, "Paycheck", "pay", true, 2024, 1, 5);
		transaction(acct, "W", 30, "Food", "lunch", true, 2024, 1, 7);
		// Dated 10 February, this row falls outside the January range picked below.
		transaction(acct, "W", 12, "Gasoline", "too late", true, 2024, 2, 10);
		sql("UPDATE Transactions SET checkno = '101', memo = 'with Ann' WHERE description = 'lunch'");
		accounts_viewaccount view = openAccount(follow(m, accounts_list.class), 0);
		menu(view, 10);
		export_spreadsheet export = follow(view, export_spreadsheet.class);
		pickDate(export, R.id.btnStartDate, 2024, 1, 1, 0, 0);
		pickDate(export, R.id.btnEndDate, 2024, 1, 31, 23, 59);
		// The end date button shows the picked time, 23:59.
		assertEquals("1/31/2024 23:59", text(export, R.id.btnEndDate));
		click(export, R.id.btnExport);
		assertEquals("The spreadsheet was saved.", ShadowToast.getTextOfLatestToast());
		// A successful export closes the screen.
		assertTrue(export.isFinishing());

		File[] files = new File(Environment.getExternalStorageDirectory(), "checkbook/spreadsheets").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".csv"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals(3, lines.size());
		assertEquals("\"category\",\"description\",\"value\",\"date\",\"check number\",\"memo\"", lines.get(0));
		// Deposits export as positive amounts and withdrawals as negative ones. The seeded check
		// number '0' and the empty memo both export as empty fields.
		assertCsv(lines.get(1), "Paycheck", "pay", "100.0", "", "");
		assertCsv(lines.get(2), "Food", "lunch", "-30.0", "101", "with Ann");
	}

	static void assertCsv(String line, String category, String desc, String value, String checkNo, String memo) {
		// Drops the outer quotes and splits on "," between fields. The -1 limit keeps trailing
		// empty fields, so a line ending in two empty fields still gives six parts.
		String[] f = line.substring(1, line.length() - 1).split("\",\"", -1);
		assertArrayEquals(new String[] {category, desc, value, checkNo, memo},
				new String[] {f[0], f[1], f[2], f[4], f[5]});
		// The date format is only checked loosely, for the month name and the year.
		assertTrue(f[3], f[3].contains("Jan") && f[3].contains("2024"));
	}
}
