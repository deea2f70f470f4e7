/*
 * Holds one category's total value and entry count as a mutable record; the constructor sets all
 * three fields through the setters.
 */
package com.melritix.checkbookenhanced;

public class ExpenseRow {
	
	 private String _category; 
	 /**
	  * Boxed Float, so the value may be null.
	  */
	 private Float _value;
	 private int _count;
	 
     public ExpenseRow 
	 (String category, Float value, int Count) {
	    setCategory(category);
	    setValue(value);
	    setCount(Count);
     }
    
     //getters and setters
    public String getCategory() { return _category; }
    public int getCount() { return _count; }
    public Float getValue() { return _value; }
    
    public void setCategory(String category) { _category = category; }
    public void setCount(int Count) { _count = Count; }
    public void setValue(Float value) { _value = value; }
}
