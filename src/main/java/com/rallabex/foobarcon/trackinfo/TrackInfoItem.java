package com.rallabex.foobarcon.trackinfo;

import com.rallabex.view.ColumnProvider;

/**
 * One row of the track info: the field's name and its value.
 */
final class TrackInfoItem implements ColumnProvider {
	final String name;
	final String value;

	TrackInfoItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getColumnText(int column) {
		// Every column other than 0 gives the value.
		return column == 0 ? name : value;
	}
}
