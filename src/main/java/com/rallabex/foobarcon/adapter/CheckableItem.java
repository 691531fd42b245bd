/*
 * Lets a list item carry a checked flag that its row's checkbox reads and writes.
 */
package com.rallabex.foobarcon.adapter;

public interface CheckableItem {
	public boolean isChecked();
	public void setChecked(boolean checked);
}
