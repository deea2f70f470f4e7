package com.melritix.checkbookenhanced;

import com.melritix.checkbookenhanced.objects.KeyValPair;

/**
 * A spinner entry: the text that is shown, and the value that the screens read back.
 */
public class ListItem extends KeyValPair {

	public ListItem(String text) {
		this(text, text);
	}

	public ListItem(String text, String value) {
		super(text, value);
	}

	@Override
	public String toString() {
		return getKey();
	}
}
