package com.rallabex.lyrics;

/**
 * onSearching(true) marks the start of a search and false its end.
 */
public interface LyricsCallback {
	void onSearching(boolean searching);
	void onLyricsResult(LyricsResult result);
}
