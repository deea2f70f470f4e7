/*
 * Mutable record for one scheduled transaction template: the account, amount, category, type,
 * description and cleared flag to copy into a new transaction, the day of the month it applies on,
 * and the day, month and year it was last applied. Scheduled.insertTransaction reads these values
 * to build an INSERT into the Transactions table.
 */
package com.melritix.checkbookenhanced.objects;

public class ScheduledItem {
	private int _acct;
	private String _cat;
	/**
	 * A boxed Boolean, so it can be null; Scheduled writes its text form, so null becomes the
	 * literal 'null'.
	 */
	private Boolean _clear;
	private String _trantype;
	/**
	 * Day of the month a generated transaction is dated with, as opposed to _day, which is the
	 * last day the item ran.
	 */
	private int _dayofmonth;
	private String _desc;
	private float _value;
	private int _id;
	private Boolean _reminder;
	private int _month;
	private int _year;
	private int _day;
	
	public int getAccountID(){
		return _acct;
	}
	public int getDayOfMonth(){
		return _dayofmonth;
	}
	public String getDescription(){
		return _desc;
	}
	public int getID(){
		return _id;
	}
	public Boolean getIsCleared(){
		return _clear;
	}
	public Boolean getIsReminder(){
		return _reminder;
	}
	public int getLastDay(){
		return _day;
	}
	public int getLastMonth(){
		return _month;
	}
	public int getLastYear(){
		return _year;
	}
	public String getTransactionCategory(){
		return _cat;
	}
	public String getTransactionType(){
		return _trantype;
	}
	public float getValue(){
		return _value;
	}
	
	public void setAccountID(int value){
		_acct = value;
	}
	public void setDayOfMonth(int value){
		_dayofmonth = value;
	}
	public void setDescription(String value){
		_desc = value;
	}
	public void setID(int value){
		_id = value;
	}
	public void setIsCleared(Boolean value){
		_clear = value;
	}
	public void setIsReminder(Boolean value){
		_reminder = value;
	}
	public void setLastDay(int value){
		_day = value;
	}
	public void setLastMonth(int value){
		_month = value;
	}
	public void setLastYear(int value){
		_year = value;
	}
	public void setTransactionCategory(String value){
		_cat = value;
	}
	public void setTransactionType(String value){
		_trantype = value;
	}
	public void setValue(float value){
		_value = value;
	}
}
