/*
 * Stores one scroll state that is pushed before opening a folder and popped in mode 1 to restore
 * the first row, its pixel offset and the entry index.
 */
package com.rallabex.foobarcon.browser;

final class BrowserPosition {
	private final BrowseFragment owner;
	int firstVisible;
	int top;
	int index;

	BrowserPosition(BrowseFragment owner, int firstVisible, int top, int index) {
		this.owner = owner;
		this.firstVisible = firstVisible;
		this.top = top;
		this.index = index;
	}
}
