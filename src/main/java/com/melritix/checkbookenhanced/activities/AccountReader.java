/*
 * Reads the app's SQLite database, whose name comes from Settings, and turns its rows into
 * Account, Transaction, ScheduledItem and ExpenseRow objects or plain numbers. Every method is
 * static and opens its own connection through the Context, Activity or Service passed in. Each
 * builds one SQL string by concatenation, walks the cursor from the first row until it is past the
 * last, and closes the cursor and the database before returning, so no connection is shared
 * between calls. Account balances are the deposit total ('D' rows) minus the withdrawal total ('W'
 * rows). LoadAcct and LoadAccts call the balance helpers and then LoadTransactions for each
 * account, so loading one account opens the database several times.
 */
package com.melritix.checkbookenhanced.activities;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.melritix.checkbookenhanced.ExpenseRow;
import com.melritix.checkbookenhanced.Settings;
import com.melritix.checkbookenhanced.objects.Account;
import com.melritix.checkbookenhanced.objects.ScheduledItem;
import com.melritix.checkbookenhanced.objects.Transaction;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends Activity, but callers use only the static readers, handing in their own context to reach
 * the database.
 */
public class AccountReader extends Activity {

	/**
	 * Balance over every transaction of the account, cleared or not. Each value is rounded to
	 * cents before summing and the sum is rounded again. Example: deposits of 100.00 and 25.50 and
	 * one withdrawal of 40.25 give 125.50 - 40.25 = 85.25.
	 */
	private static float getActBalance(Activity activity, int acctID) {
		float retval = 0f;
		SQLiteDatabase myDB;
		// total() yields 0.0 rather than NULL when no rows match, so an account with no deposits
		// reads as 0.
		String sql1 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _account = " + String.valueOf(acctID) + " AND _transtype = 'D'";
		String sql2 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _account = " + String.valueOf(acctID) + " AND _transtype = 'W'";
		int colWith, colDep;
		float dep,with;
		Cursor cursor;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		dep = 0;
		with = 0;
		cursor = myDB.rawQuery(sql1,null);
		colDep = 0;
		// An aggregate without GROUP BY returns exactly one row, so moving to it before getFloat
		// always finds a value.
		cursor.moveToFirst();
		dep = cursor.getFloat(colDep);
		cursor.close();

		cursor = myDB.rawQuery(sql2,null);
		colWith = 0;
		cursor.moveToFirst();
		with = cursor.getFloat(colWith);
		cursor.close();

		myDB.close();

		// Float subtraction of the two cent-rounded totals, so the result can carry float rounding
		// beyond two decimals.
		retval = dep - with;

		return retval;
	}

	/**
	 * Same computation as getActBalance, but only rows whose cleared column holds the text 'true'
	 * count. This gives the cleared balance rather than the running one.
	 */
	private static float getBalance(Activity activity, int acctID) {

		float retval = 0f;
		SQLiteDatabase myDB;
		String sql1 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _account = " + String.valueOf(acctID) + " AND _transtype = 'D' AND cleared = 'true'";
		String sql2 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _account = " + String.valueOf(acctID) + " AND _transtype = 'W' AND cleared = 'true'";
		int colWith, colDep;
		float dep,with;
		Cursor cursor;
		
		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		dep = 0;
		with = 0;
		cursor = myDB.rawQuery(sql1,null);
		colDep = 0;
		cursor.moveToFirst();
		dep = cursor.getFloat(colDep);
		cursor.close();

		cursor = myDB.rawQuery(sql2,null);
		colWith = 0;
		cursor.moveToFirst();
		with = cursor.getFloat(colWith);
		cursor.close();

		myDB.close();

		retval = dep - with;
		
		return retval;
	}

	/**
	 * Cleared balance summed over every account, since neither query filters on _account.
	 */
	public static float getTotalBalance(Activity activity) {

		float retval = 0f;
		SQLiteDatabase myDB;
		String sql1 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _transtype = 'D' AND cleared = 'true'";
		String sql2 = "SELECT round(total(round(_value, 2)), 2) FROM Transactions WHERE _transtype = 'W' AND cleared = 'true'";
		int colWith, colDep;
		float dep,with;
		Cursor cursor;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		dep = 0;
		with = 0;
		cursor = myDB.rawQuery(sql1,null);
		colDep = 0;
		cursor.moveToFirst();
		dep = cursor.getFloat(colDep);
		cursor.close();

		cursor = myDB.rawQuery(sql2,null);
		colWith = 0;
		cursor.moveToFirst();
		with = cursor.getFloat(colWith);
		cursor.close();

		myDB.close();

		retval = dep - with;
		
		return retval;
	}

	/**
	 * Withdrawals of one account grouped by expense category, largest total first. Each group
	 * becomes an ExpenseRow holding the category, its rounded total and its row count.
	 */
	public static ArrayList<ExpenseRow> getExpenseReport(Activity activity, int acctID) {

		ExpenseRow er;
		ArrayList<ExpenseRow> retval;
		SQLiteDatabase myDB;
		String sql;
		int  colCategory, colCount, colTotal;
		
		Cursor cursor;

		retval = new ArrayList<ExpenseRow>();
		
		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT _expensetype, round(total(round(_value, 2)), 2) as exptotal, count(*) as _counter FROM Transactions WHERE _account = " + String.valueOf(acctID) + " AND _transtype = 'W' GROUP BY _expensetype ORDER BY exptotal DESC";

		cursor = myDB.rawQuery(sql,null);
		colCategory = cursor.getColumnIndex("_expensetype");
		// Read by position, not by name, so these must follow the SELECT order: category, total,
		// count.
		colTotal = 1;
		colCount = 2;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			er = new ExpenseRow(cursor.getString(colCategory), cursor.getFloat(colTotal), cursor.getInt(colCount));
			retval.add(er);
			cursor.moveToNext();
		}
		cursor.close();
		
		myDB.close();

		return retval;
	}
	
	/**
	 * Builds the account with the given id together with its cleared and running balances, then
	 * attaches its transactions in the given sort order. The id must match an existing account,
	 * because setTransactions is called on whatever the loop produced.
	 */
	public static Account LoadAcct(Activity activity, int acctID, int SortID)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colID, colName;

		Account Accts = null;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);

		sql = "SELECT * FROM Accounts WHERE _id = " +  String.valueOf(acctID) + " ORDER BY _name";
		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colID = cursor.getColumnIndex("_id");
		colName = cursor.getColumnIndex("_name");

		// If more than one row came back, each one replaces the previous, so the last row wins.
		while (!cursor.isAfterLast())
		{
			// Each balance helper opens and closes its own connection while this cursor's
			// connection stays open.
			Accts = new Account(cursor.getInt(colID),cursor.getString(colName),getBalance(activity,cursor.getInt(colID)),getActBalance(activity,cursor.getInt(colID)));
			cursor.moveToNext();
		}  
		cursor.close();  
		myDB.close();

		// Transactions are loaded only after this method's cursor and database are closed, so only
		// LoadTransactions' own connection is open at that point.
		Accts.setTransactions(LoadTransactions(activity,Accts.getAcctID(), SortID));

		return Accts;
	}

	/**
	 * Every account sorted by name, each with both balances and its transaction list. The result
	 * is empty when the Accounts table has no rows.
	 */
	public static ArrayList<Account> LoadAccts(Activity activity, int SortID)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colID,colName;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		
		sql = "SELECT * FROM Accounts ORDER BY _name";
		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colID = cursor.getColumnIndex("_id");
		colName = cursor.getColumnIndex("_name");

		ArrayList<Account> Accts = new ArrayList<Account>();
		
		while (!cursor.isAfterLast())
		{
			Accts.add(new Account(cursor.getInt(colID),cursor.getString(colName),getBalance(activity,cursor.getInt(colID)),getActBalance(activity,cursor.getInt(colID))));
			cursor.moveToNext();
		}  
		cursor.close();  
		myDB.close();
		
		// Transactions are attached in a second pass, after the account cursor is closed, so only
		// one query runs against this method's connection at a time.
		for (int i = 0; i < Accts.size(); i++) {
			Account acct = Accts.get(i);
			acct.setTransactions(LoadTransactions(activity,acct.getAcctID(), SortID));
			Accts.set(i, acct);
		}
		
		return Accts;
	}

	/**
	 * With all set, returns every schedule row. Otherwise returns only items due today that have
	 * not yet run in the current month and year. Date's getDate is the day of month (1 to 31),
	 * getMonth is zero-based (hence +1), and getYear counts from 1900 (hence +1900).
	 */
	public static ArrayList<ScheduledItem> LoadScheduled(Context context, boolean all)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colID, colAccountID, colValue, colTranType, colCategory, colDescription, colCleared, colDayOfMonth, colLastMonth, colLastDay, colLastYear;
		ArrayList<ScheduledItem> Schds;
		ScheduledItem item;
		Date date;

		myDB = context.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);

		Schds = new ArrayList<ScheduledItem>();
		date = new Date();

		sql = "SELECT * FROM Schedule";

		if (!all)
		{
			// Below day 28 every month has the day, so an exact dayofmonth match is enough. From
			// day 28 on, month ends need the extra handling below.
			if (date.getDate() >= 28)
			{
				switch (date.getMonth() + 1)
				{
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					// Months of 31 days hold every possible dayofmonth, so only the exact day is
					// matched. The last-run test passes when lastmonth is before this month or
					// lastyear is before this year. Example: last run in month 12 of the previous
					// year, today in month 1: 12 < 1 fails, but the year test passes, so the item
					// is due.
					sql += " WHERE dayofmonth = " + String.valueOf(date.getDate()) + " and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
					break;
				case 2:
					// On February 28, items set for days 28 to 31 are all picked up, since those
					// days may not occur this month. On the 29th, only items for day 29 match.
					if (date.getDate() == 28)
						sql += " WHERE (dayofmonth = 28 or dayofmonth = 29 or dayofmonth = 30 or dayofmonth = 31) and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
					else
						sql += " WHERE dayofmonth = " + String.valueOf(date.getDate()) + " and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					// In 30-day months, the 30th also picks up items set for day 31, which never
					// comes. Days 28 and 29 match exactly.
					if (date.getDate() == 30)
						sql += " WHERE (dayofmonth = 30 or dayofmonth = 31) and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
					else
						sql += " WHERE dayofmonth = " + String.valueOf(date.getDate()) + " and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
					break;
				default:
					break;
				}
			}
			else
			{
				sql += " WHERE dayofmonth = " + String.valueOf(date.getDate()) + " and (lastmonth < " + String.valueOf(date.getMonth() + 1) + " or lastyear < " + String.valueOf(date.getYear() + 1900) + ")";
			}
		}
		
		// The query and row reading sit in a try block. A failure shows its message as a long
		// toast and returns whatever items were read before it. The database is closed after the
		// catch either way.
		try {
			cursor = myDB.rawQuery(sql,null);
			cursor.moveToFirst();
			colID = cursor.getColumnIndex("_id");
			colAccountID = cursor.getColumnIndex("account");
			colValue = cursor.getColumnIndex("value");
			colTranType = cursor.getColumnIndex("trantype");
			colCategory = cursor.getColumnIndex("category");
			colDescription = cursor.getColumnIndex("description");
			colCleared = cursor.getColumnIndex("cleared");
			colDayOfMonth = cursor.getColumnIndex("dayofmonth");
			colLastMonth = cursor.getColumnIndex("lastmonth");
			colLastDay = cursor.getColumnIndex("lastday");
			colLastYear = cursor.getColumnIndex("lastyear");
			while (!cursor.isAfterLast())
			{
				item = new ScheduledItem();
				item.setID(cursor.getInt(colID));
				item.setAccountID(cursor.getInt(colAccountID));
				item.setValue(cursor.getFloat(colValue));
				item.setTransactionType(cursor.getString(colTranType));
				item.setTransactionCategory(cursor.getString(colCategory));
				item.setDescription(cursor.getString(colDescription));
				// The cleared flag is stored as text and compared case-insensitively with "TRUE".
				// Any other text maps to false.
				if (cursor.getString(colCleared).toUpperCase().equals("TRUE"))
				{
					item.setIsCleared(true);
				}
				else
				{
					item.setIsCleared(false);
				}
				item.setDayOfMonth(cursor.getInt(colDayOfMonth));
				item.setLastMonth(cursor.getInt(colLastMonth));
				item.setLastDay(cursor.getInt(colLastDay));
				item.setLastYear(cursor.getInt(colLastYear));
				Schds.add(item);
				cursor.moveToNext();
			}  
			cursor.close();  
		}
		catch (Exception ex)
		{
			Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		myDB.close();

		return Schds;
	}

	/**
	 * Schedule rows for one account. An AccountID of 0 or less drops the WHERE clause and returns
	 * every schedule row. Takes a Service, so a background service can call it.
	 */
	public static ArrayList<ScheduledItem> LoadScheduledByAccount(Service svc, int AccountID)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colID, colAccountID, colValue, colTranType, colCategory, colDescription, colCleared, colDayOfMonth, colLastMonth, colLastDay, colLastYear;
		ArrayList<ScheduledItem> Schds;
		ScheduledItem item;

		Schds = new ArrayList<ScheduledItem>();

		myDB = svc.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);

		sql = "SELECT * FROM Schedule";
		if (AccountID > 0)
		{
			sql += " WHERE account = " + String.valueOf(AccountID);
		}

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colID = cursor.getColumnIndex("_id");
		colAccountID = cursor.getColumnIndex("account");
		colValue = cursor.getColumnIndex("value");
		colTranType = cursor.getColumnIndex("trantype");
		colCategory = cursor.getColumnIndex("category");
		colDescription = cursor.getColumnIndex("description");
		colCleared = cursor.getColumnIndex("cleared");
		colDayOfMonth = cursor.getColumnIndex("dayofmonth");
		colLastMonth = cursor.getColumnIndex("lastmonth");
		colLastDay = cursor.getColumnIndex("lastday");
		colLastYear = cursor.getColumnIndex("lastyear");
		while (!cursor.isAfterLast())
		{
			item = new ScheduledItem();
			item.setID(cursor.getInt(colID));
			item.setAccountID(cursor.getInt(colAccountID));
			item.setValue(cursor.getFloat(colValue));
			item.setTransactionType(cursor.getString(colTranType));
			item.setTransactionCategory(cursor.getString(colCategory));
			item.setDescription(cursor.getString(colDescription));
			if (cursor.getString(colCleared).toUpperCase().equals("TRUE"))
			{
				item.setIsCleared(true);
			}
			else
			{
				item.setIsCleared(false);
			}
			item.setDayOfMonth(cursor.getInt(colDayOfMonth));
			item.setLastMonth(cursor.getInt(colLastMonth));
			item.setLastDay(cursor.getInt(colLastDay));
			item.setLastYear(cursor.getInt(colLastYear));
			Schds.add(item);
			cursor.moveToNext();
		}  
		cursor.close();  
		myDB.close();

		return Schds;
	}

	/**
	 * Builds one ScheduledItem from the first row of the result. The row is read without an
	 * isAfterLast check, so at least one matching row must exist. An id of 0 or less drops the
	 * filter, and the item comes from whichever schedule row the unordered query returns first.
	 */
	public static ScheduledItem LoadScheduledByID(Activity activity, int schedID)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colID, colAccountID, colValue, colTranType, colCategory, colDescription, colCleared, colDayOfMonth, colLastMonth, colLastDay, colLastYear;
		ScheduledItem item;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT * FROM Schedule";
		if (schedID > 0)
		{
			sql += " WHERE _id = " + String.valueOf(schedID);
		}

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colID = cursor.getColumnIndex("_id");
		colAccountID = cursor.getColumnIndex("account");
		colValue = cursor.getColumnIndex("value");
		colTranType = cursor.getColumnIndex("trantype");
		colCategory = cursor.getColumnIndex("category");
		colDescription = cursor.getColumnIndex("description");
		colCleared = cursor.getColumnIndex("cleared");
		colDayOfMonth = cursor.getColumnIndex("dayofmonth");
		colLastMonth = cursor.getColumnIndex("lastmonth");
		colLastDay = cursor.getColumnIndex("lastday");
		colLastYear = cursor.getColumnIndex("lastyear");
		item = new ScheduledItem();
		item.setID(cursor.getInt(colID));
		item.setAccountID(cursor.getInt(colAccountID));
		item.setValue(cursor.getFloat(colValue));
		item.setTransactionType(cursor.getString(colTranType));
		item.setTransactionCategory(cursor.getString(colCategory));
		item.setDescription(cursor.getString(colDescription));
		if (cursor.getString(colCleared).toUpperCase().equals("TRUE"))
		{
			item.setIsCleared(true);
		}
		else
		{
			item.setIsCleared(false);
		}
		item.setDayOfMonth(cursor.getInt(colDayOfMonth));
		item.setLastMonth(cursor.getInt(colLastMonth));
		item.setLastDay(cursor.getInt(colLastDay));
		item.setLastYear(cursor.getInt(colLastYear));
		cursor.close();  
		myDB.close();

		return item;
	}

	/**
	 * Loads a single transaction by id and returns null when no row matches. If several rows
	 * matched, the last one read would win.
	 */
	public static Transaction LoadTransaction(Activity activity, int TranID)
	{
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		Transaction retval;
		int colid, colDay, colAcct, colTType, colVal, colCleared, colDesc,colEType, colYear, colMonth, colHour, colMin, colCheckno, colMemo;

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT * FROM Transactions WHERE _id = " + String.valueOf(TranID);

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colid = cursor.getColumnIndex("_id");
		colAcct = cursor.getColumnIndex("_account");
		colVal = cursor.getColumnIndex("_value");
		colEType = cursor.getColumnIndex("_expensetype");
		colTType = cursor.getColumnIndex("_transtype");
		colDesc = cursor.getColumnIndex("description");
		colCleared = cursor.getColumnIndex("cleared");
		colYear = cursor.getColumnIndex("year");
		colMonth = cursor.getColumnIndex("month");
		colDay = cursor.getColumnIndex("day");
		colHour = cursor.getColumnIndex("hour");
		colMin = cursor.getColumnIndex("minute");
		colCheckno = cursor.getColumnIndex("checkno");
		colMemo = cursor.getColumnIndex("memo");
		retval = null;
		while (!cursor.isAfterLast())
		{
			// Boolean.parseBoolean yields true only for "true" in any case. The check number is
			// read as an integer and passed on as its decimal string.
			retval = new Transaction(cursor.getInt(colid),cursor.getInt(colAcct),cursor.getFloat(colVal), cursor.getString(colEType), cursor.getString(colTType), cursor.getString(colDesc), Boolean.parseBoolean(cursor.getString(colCleared)), cursor.getInt(colYear), cursor.getInt(colMonth), cursor.getInt(colDay), cursor.getInt(colHour), cursor.getInt(colMin), String.valueOf(cursor.getInt(colCheckno)), cursor.getString(colMemo));
			cursor.moveToNext();
		}  
		cursor.close();  
		myDB.close();

		return retval;
	}

	/**
	 * Transactions of one account, shaped by two settings. With hide-cleared on, only rows whose
	 * cleared text is 'false' are kept, and a positive transaction count caps how many rows come
	 * back.
	 */
	public static ArrayList<Transaction> LoadTransactions(Activity activity, int AcctID, int SortID)
	{
		ArrayList<Transaction> retval;
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colid, colDay, colAcct, colTType, colVal, colCleared, colDesc,colEType, colYear, colMonth, colHour, colMin, colCheckno, colMemo;

		retval = new ArrayList<Transaction>();

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT * FROM Transactions WHERE _account = " + String.valueOf(AcctID);
		if (Settings.getHideCleared(activity))
			sql += " AND cleared = 'false'";
		// SortID 0 and 1 sort first on the cleared text, where 'false' comes before 'true', so
		// uncleared rows lead, then by timestamp ascending (0) or descending (1). SortID 2 and 3
		// sort by amount ascending or descending. Any other value adds no ORDER BY, which leaves
		// the row order to SQLite.
		switch (SortID)
		{
		case 0:
			sql += " ORDER BY cleared, year, month, day, hour, minute";
			break;
		case 1:
			sql += " ORDER BY cleared, year DESC, month DESC, day DESC, hour DESC, minute DESC";
			break;
		case 2:
			sql += " ORDER BY _value";
			break;
		case 3:
			sql += " ORDER BY _value DESC";
			break;
		}
		int limit = Settings.getTranCount(activity);
		// The limit applies after sorting. With SortID 1 and a count of 20, for example, the
		// newest 20 rows in the sort order are kept. A count of 0 or less means no limit.
		if (limit > 0)
			sql += " limit " + String.valueOf(limit);

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colid = cursor.getColumnIndex("_id");
		colAcct = cursor.getColumnIndex("_account");
		colVal = cursor.getColumnIndex("_value");
		colEType = cursor.getColumnIndex("_expensetype");
		colTType = cursor.getColumnIndex("_transtype");
		colDesc = cursor.getColumnIndex("description");
		colCleared = cursor.getColumnIndex("cleared");
		colYear = cursor.getColumnIndex("year");
		colMonth = cursor.getColumnIndex("month");
		colDay = cursor.getColumnIndex("day");
		colHour = cursor.getColumnIndex("hour");
		colMin = cursor.getColumnIndex("minute");
		colCheckno = cursor.getColumnIndex("checkno");
		colMemo = cursor.getColumnIndex("memo");
		while (!cursor.isAfterLast())
		{
			retval.add(new Transaction(cursor.getInt(colid),cursor.getInt(colAcct),cursor.getFloat(colVal), cursor.getString(colEType), cursor.getString(colTType), cursor.getString(colDesc), Boolean.parseBoolean(cursor.getString(colCleared)), cursor.getInt(colYear), cursor.getInt(colMonth), cursor.getInt(colDay), cursor.getInt(colHour), cursor.getInt(colMin), String.valueOf(cursor.getInt(colCheckno)), cursor.getString(colMemo)));
			cursor.moveToNext();
		}  
		cursor.close();  
		myDB.close();

		return retval;
	}

	/**
	 * Same query and sort handling as LoadTransactions, including the hide-cleared filter, but
	 * without the transaction-count limit. Every matching row is returned.
	 */
	public static ArrayList<Transaction> LoadTransactionsAll(Activity activity, int AcctID, int SortID)
	{
		ArrayList<Transaction> retval;
		SQLiteDatabase myDB;
		Cursor cursor;
		String sql;
		int colid, colDay, colAcct, colTType, colVal, colCleared, colDesc,colEType, colYear, colMonth, colHour, colMin, colCheckno, colMemo;

		retval = new ArrayList<Transaction>();

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT * FROM Transactions WHERE _account = " + String.valueOf(AcctID);
		if (Settings.getHideCleared(activity))
			sql += " AND cleared = 'false'";
		switch (SortID)
		{
		case 0:
			sql += " ORDER BY cleared, year, month, day, hour, minute";
			break;
		case 1:
			sql += " ORDER BY cleared, year DESC, month DESC, day DESC, hour DESC, minute DESC";
			break;
		case 2:
			sql += " ORDER BY _value";
			break;
		case 3:
			sql += " ORDER BY _value DESC";
			break;
		}

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colid = cursor.getColumnIndex("_id");
		colAcct = cursor.getColumnIndex("_account");
		colVal = cursor.getColumnIndex("_value");
		colEType = cursor.getColumnIndex("_expensetype");
		colTType = cursor.getColumnIndex("_transtype");
		colDesc = cursor.getColumnIndex("description");
		colCleared = cursor.getColumnIndex("cleared");
		colYear = cursor.getColumnIndex("year");
		colMonth = cursor.getColumnIndex("month");
		colDay = cursor.getColumnIndex("day");
		colHour = cursor.getColumnIndex("hour");
		colMin = cursor.getColumnIndex("minute");
		colCheckno = cursor.getColumnIndex("checkno");
		colMemo = cursor.getColumnIndex("memo");
		while (!cursor.isAfterLast())
		{
			retval.add(new Transaction(cursor.getInt(colid),cursor.getInt(colAcct),cursor.getFloat(colVal), cursor.getString(colEType), cursor.getString(colTType), cursor.getString(colDesc), Boolean.parseBoolean(cursor.getString(colCleared)), cursor.getInt(colYear), cursor.getInt(colMonth), cursor.getInt(colDay), cursor.getInt(colHour), cursor.getInt(colMin), String.valueOf(cursor.getInt(colCheckno)), cursor.getString(colMemo)));
			cursor.moveToNext();
		}  
		cursor.close(); 
		myDB.close();

		return retval;
	}
	
	/**
	 * Returns the transaction type names from TransTypes in upper case. The uppercased column
	 * carries the _type alias, so the index lookup finds that column and not the raw value
	 * selected as listvalue.
	 */
	public static ArrayList<String> TransActionTypes(Activity activity)
	{
		String sql;
		ArrayList<String> retval;
		SQLiteDatabase myDB;
		Cursor cursor;
		int colType;
		
		retval = new ArrayList<String>();

		myDB = activity.openOrCreateDatabase(Settings.getDatabaseName(), Context.MODE_PRIVATE,null);
		sql = "SELECT UPPER(_type) as _type, _type as listvalue FROM TransTypes AS TransTypes ORDER BY _type";

		cursor = myDB.rawQuery(sql,null);
		cursor.moveToFirst();
		colType = cursor.getColumnIndex("_type");
		while (!cursor.isAfterLast())
		{
			retval.add(cursor.getString(colType));
			cursor.moveToNext();
		}  
		cursor.close();
		myDB.close(); 
		
		return retval;
	}

	/**
	 * Only defers to the superclass and sets no layout, so the class is used for its static
	 * readers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
