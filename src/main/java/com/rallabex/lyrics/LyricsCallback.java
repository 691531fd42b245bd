package com.rallabex.lyrics;

/**
 * onSearchFinished(true) marks the start of a search and false its end.
 */
public interface LyricsCallback {
	void onSearchFinished(boolean searching);
	void onLyricsResult(LyricsResult result);
}
