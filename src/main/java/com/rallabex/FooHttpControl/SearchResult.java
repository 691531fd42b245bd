/*
 * Holds two counts parsed from a search reply; both default to 0.
 */
package com.rallabex.FooHttpControl;

public final class SearchResult {
	public int first, second;
	
	public SearchResult() {
	
	}
	
	public SearchResult(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
