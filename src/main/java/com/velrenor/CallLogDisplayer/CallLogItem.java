/*
 * Holds one call log row's label and icon, and orders items by their label text.
 */
package com.velrenor.CallLogDisplayer;

import android.graphics.drawable.Drawable;

public class CallLogItem implements Comparable {
	private String text = "";
	private Drawable icon;
	@SuppressWarnings("unused")
	private boolean checked = true;

	public CallLogItem(String text, Drawable icon) {
		this.icon = icon;
		this.text = text;
	}
	
	/**
	 * Compares labels lexicographically with String.compareTo; a null label on this item throws
	 * IllegalArgumentException.
	 */
	public int compareByText(CallLogItem other) {
		if(this.text != null) {
			return this.text.compareTo(other.getText()); 
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public String getText() {
		return text;
	}
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public int compareTo(Object arg0) {
		// Casts the argument, so comparing against anything but a CallLogItem throws
		// ClassCastException.
		return this.compareByText((CallLogItem)arg0);
	}
}
