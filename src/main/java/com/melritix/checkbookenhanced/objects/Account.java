package com.melritix.checkbookenhanced.objects;

import java.util.ArrayList;

/**
 * Holds one account's id, name and two float balances. The transaction list is only assigned
 * through setTransactions, so it is null until then.
 */
public class Account {
	
	/**
	 * Neither balance has a setter, so both keep the values given here for the object's lifetime.
	 */
	public Account(int AcctID, String AcctName, float balance, float actbalance) {
		this.acctID = AcctID;
		this.acctName = AcctName;
		this.balance = balance;
		this.actbalance = actbalance;
	}

	private ArrayList<Transaction> Transactions;
	private int acctID;
	private String acctName;
	private float actbalance;
	private float balance;
	
	
	
	/**
	 * @return the acctID
	 */
	public int getAcctID() {
		return acctID;
	}

	/**
	 * @return the acctName
	 */
	public String getAcctName() {
		return acctName;
	}

	/**
	 * @return the actual balance
	 */
	public float getActualBalance() {
		return actbalance;
	}
	/**
	 * @return the balance
	 */
	public float getBalance() {
		return this.balance;
	}
	/**
	 * @return the transactions
	 */
	public ArrayList<Transaction> getTransactions() {
		return Transactions;
	}

	/**
	 * @param acctID the acctID to set
	 */
	public void setAcctID(int acctID) {
		this.acctID = acctID;
	}

	/**
	 * @param acctName the acctName to set
	 */
	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(ArrayList<Transaction> transactions) {
		Transactions = transactions;
	}
	
	/**
	 * Returns only the name, so wherever an Account is shown as text the user sees its name.
	 */
	@Override
	public String toString(){
		return this.acctName;
	}

}
