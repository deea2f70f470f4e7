/*
 * Sets up the screen for adding or editing one transaction. onCreate reads the transaction and
 * account ids from the launching intent and looks up the form's widgets. It then loads an existing
 * transaction when the id is positive, or fills in defaults for a new one.
 */
package com.melritix.checkbookenhanced;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class TransactionForm extends Activity implements View.OnClickListener {

	/**
	 * These ids come from the launching intent's extras, "transID" and "accountID".
	 */
	int transID,accountID;
	private double transValue = 0;
	Button btnSetTranValue, btnSetDateTime;
	Spinner ddlTranCat, ddlTranType;
	EditText txtDescription;
	CheckBox cbCleared;
	Button btnSave;
	
	
	private void bindSpinners() {
		//TODO: Bind spinners
		
	}
	
	private String formatCurrency(double val){
		//TODO: Format currency
		return "";
	}
	
	private void getControls() {
		btnSetTranValue = (Button)findViewById(R.id.btnTranVal);
		btnSetDateTime = (Button)findViewById(R.id.btnDate);
		btnSave = (Button)findViewById(R.id.btnSave);
		ddlTranType = (Spinner)findViewById(R.id.ddlTranType);
		ddlTranCat = (Spinner)findViewById(R.id.ddlTranCat);
		txtDescription = (EditText)findViewById(R.id.txtDesc);
		cbCleared = (CheckBox)findViewById(R.id.cbCleared);
		
	}
	
	private void loadDefaults() {
		//TODO: Load default transaction settings
		btnSetTranValue.setText(formatCurrency(transValue));
	}

	private void loadTransaction(int transID){
		//TODO: Load up transaction information
		
	}
	
	public void onClick(View arg0) {
		//TODO: Controls within the transaction form OnClickHandler
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transactionform);
				
        Intent thisIntent = getIntent();
        Bundle extras = thisIntent.getExtras();
        // A missing "transID" extra reads as 0, which the check below treats as a new transaction.
        // If the intent carries no extras at all, extras is null and this line throws.
        transID = extras.getInt("transID");
        accountID = extras.getInt("accountID");
        transValue = 0.00;
        
        // The widgets must be looked up first, because loadDefaults writes to btnSetTranValue.
        getControls();
		bindSpinners();
		
		// Only a positive id counts as an existing record. Zero or a negative value starts a blank
		// form.
		if(transID>0){
			//This is an existing transaction.
			loadTransaction(transID);
		}
		else {
			//This is a blank transaction
			loadDefaults();
		}
	
	}
	
}
