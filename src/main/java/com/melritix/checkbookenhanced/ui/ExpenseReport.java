/*
 * Shows one account's expense report as a list. onCreate reads the "acctID" extra, gets the report
 * rows from AccountReader.getExpenseReport and binds them through ExpenseReportAdapter with the
 * listrow_expense row layout. Any exception, such as an intent with no extras bundle, is caught
 * and its message is shown in a long toast instead of the list.
 */
package com.melritix.checkbookenhanced.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.melritix.checkbookenhanced.R;
import com.melritix.checkbookenhanced.activities.AccountReader;
import com.melritix.checkbookenhanced.adapters.ExpenseReportAdapter;

public class ExpenseReport extends ListActivity{

	/**
	 * Stays 0 unless the extra is read successfully in onCreate.
	 */
	int acctID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.expensereport);

	    try
	    {
			acctID = getIntent().getExtras().getInt("acctID");
	    	ExpenseReportAdapter era = new  ExpenseReportAdapter(this, R.layout.listrow_expense  , AccountReader.getExpenseReport(this, this.acctID));
	    	setListAdapter(era);
			
	    }
	    catch (Exception ex)
	    {
	    	Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
	    }
	}
}
