package com.rallabex.foobarcon.nowplaying;

import com.rallabex.lyrics.LyricsCallback;
import com.rallabex.lyrics.LyricsResult;

/**
 * Receives the lyrics found for a new track (cache first, then the sources).
 */
final class OnlineLyricsCallback implements LyricsCallback {
	final LyricsView view;

	OnlineLyricsCallback(LyricsView view) {
		this.view = view;
	}

	@Override
	public final void onSearching(boolean searching) {
		// Same forwarding as for cached lyrics: with no listener the search state goes unreported.
		if (view.listener != null) {
			view.listener.onLyricsSearching(searching);
		}
	}

	@Override
	public final void onLyricsResult(LyricsResult result) {
		view.setLyrics(result);
	}
}
