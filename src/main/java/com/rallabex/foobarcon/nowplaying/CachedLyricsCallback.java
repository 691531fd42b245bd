package com.rallabex.foobarcon.nowplaying;

import com.rallabex.lyrics.LyricsCallback;
import com.rallabex.lyrics.LyricsResult;

/**
 * Receives the lyrics found again when a refresh asks the sources anew.
 */
final class CachedLyricsCallback implements LyricsCallback {
	final LyricsView view;

	CachedLyricsCallback(LyricsView view) {
		this.view = view;
	}

	@Override
	public final void onSearching(boolean searching) {
		// Without a listener the search state goes unreported; the result still reaches the view.
		if (view.listener != null) {
			view.listener.onLyricsSearching(searching);
		}
	}

	@Override
	public final void onLyricsResult(LyricsResult result) {
		view.setLyrics(result);
	}
}
