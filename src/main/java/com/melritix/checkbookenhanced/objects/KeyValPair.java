/*
 * Plain holder for a string key and a string value; Scheduled.insertTransaction uses a list of
 * them as column-name and SQL-literal pairs.
 */
package com.melritix.checkbookenhanced.objects;

public class KeyValPair {
	private String _key;
	private String _val;
	
	public KeyValPair(){
		_key = "";
		_val = "";
	}
	
	public KeyValPair(String key, String value){
		_key = key;
		_val = value;
	}
	
	public void setKey(String val){_key = val;}
	public void setValue(String val){_val = val;}
	
	public String getKey(){return _key;}
	public String getValue(){return _val;}
}
