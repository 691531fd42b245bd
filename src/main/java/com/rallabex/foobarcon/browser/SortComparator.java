/*
 * Orders browser entries with folders always before files, then by fragment.sortOrder, which is
 * read on each comparison. Date and extension orders break ties by case-insensitive name in the
 * same direction. Extensions are compared case-sensitively, so "MP3" sorts before "flac". Name
 * orders have no tiebreak, and an unknown order falls back to ascending name.
 */
package com.rallabex.foobarcon.browser;

import java.util.Comparator;

final class SortComparator implements Comparator {
	private final BrowseTask task;

	SortComparator(BrowseTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		BrowserItem a = (BrowserItem) lhs;
		BrowserItem b = (BrowserItem) rhs;

		if (a.isFolder() != b.isFolder()) {
			return a.isFolder() ? -1 : 1;
		}

		int result;
		switch (task.fragment.sortOrder) {
			case NAME_DESC:
				result = b.name.compareToIgnoreCase(a.name);
				break;
			case NAME_ASC:
				result = a.name.compareToIgnoreCase(b.name);
				break;
			case DATE_DESC:
				result = b.modified.compareTo(a.modified);
				if (result == 0) {
					result = b.name.compareToIgnoreCase(a.name);
				}
				break;
			case DATE_ASC:
				result = a.modified.compareTo(b.modified);
				if (result == 0) {
					result = a.name.compareToIgnoreCase(b.name);
				}
				break;
			case EXTENSION_DESC:
				result = b.extension.compareTo(a.extension);
				if (result == 0) {
					result = b.name.compareToIgnoreCase(a.name);
				}
				break;
			case EXTENSION_ASC:
				result = a.extension.compareTo(b.extension);
				if (result == 0) {
					result = a.name.compareToIgnoreCase(b.name);
				}
				break;
			default:
				result = a.name.compareToIgnoreCase(b.name);
				break;
		}
		return result;
	}
}
