/*
 * Mutable record for one ledger transaction: its id, account, amount, category and type strings,
 * description, cleared flag, date and time split into integer fields, check number and memo.
 * Besides plain getters and setters, it formats the stored date and time for display and hides a
 * "0" check number.
 */
package com.melritix.checkbookenhanced.objects;

public class Transaction {
	private int transID;
	private int accountID;
	private float value;
	private String expType;
	private String tranType;
	private String Description;
	/**
	 * Java field names are case-sensitive, so this and the constructor's Cleared parameter are
	 * told apart by the this. prefix.
	 */
	private boolean Cleared;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String checkNo;
	private String memo;

	/**
	 * Takes year, month, day, hour and minute as given, with no range checks.
	 */
	public Transaction(int transID, int accountID, float value, String expType, String transType,
			String Description, boolean Cleared, int Year, int Month, int Day, int Hour, int Minute, 
			String checkNo, String memo){
		this.transID = transID;
		this.accountID = accountID;
		this.value = value;
		this.expType = expType;
		this.tranType = transType;
		this.Description = Description;
		this.Cleared = Cleared;
		year = Year;
		month = Month;
		day = Day;
		hour = Hour;
		minute = Minute;
		this.checkNo = checkNo;
		this.memo = memo;
	}

	public int getAccountID() {
		return accountID;
	}

	/**
	 * checkNo must be non-null, or equals throws; a stored "0" (as Scheduled.insertTransaction
	 * writes) means no check and returns an empty string.
	 */
	public String getCheckNo(){
		if (checkNo.equals("0")){
			return "";
		}else{
			return checkNo;
		}
	}
	public boolean getCleared() {
		return Cleared;
	}
	/**
	 * Builds month/day/year hour:minute with no padding except minutes below ten, so hour 9 and
	 * minute 5 give "9:05", while minute 15 gives "9:15".
	 */
	public String getDateTimeString(){
		String retval = "";
		retval += String.valueOf(this.getMonth());
		retval += "/";
		retval += String.valueOf(this.getDay());
		retval += "/";
		retval += String.valueOf(this.getYear());
		retval += " ";
		retval += String.valueOf(this.getHour());
		retval += ":";
		// Only minutes are zero-padded; month, day and hour appear as plain numbers.
		if (this.getMinute() < 10){
			retval += "0";
		}
		retval += String.valueOf(this.getMinute());
		return retval;
	}

	public int getDay() {
		return day;
	}

	public String getDescription() {
		return Description;
	}

	public String getExpType() {
		return expType;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getMonth() {
		return month;
	}

	public int getTransID() {
		return transID;
	}

	public String getTranType() {
		return tranType;
	}

	public float getValue() {
		return value;
	}

	public int getYear() {
		return year;
	}
	public String getMemo(){
		return this.memo;
	}

	public void setAccountID(int value) {
		this.accountID = value;
	}

	public void setCheckNo(String value){
		this.checkNo = value;
	}
	
	public void setCleared(boolean value) {
		this.Cleared = value;
	}

	public void setDay(int value) {
		this.day = value;
	}

	public void setDescription(String value) {
		this.Description = value;
	}

	public void setExpType(String value) {
		this.expType = value;
	}

	public void setHour(int value) {
		this.hour = value;
	}

	public void setMinute(int value) {
		this.minute = value;
	}

	public void setMonth(int value) {
		this.month = value;
	}

	public void setTransID(int value) {
		this.transID = value;
	}

	public void setTranType(String value) {
		this.tranType = value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void setYear(int value) {
		this.year = value;
	}
	
	public void setMemo(String value){
		this.memo = value;
	}
}
