package com.rallabex.foobarcon.nowplaying;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0, sent when a touch on the lyrics ends, hands scrolling back to the elapsed time.
 */
final class LyricsScrollHandler extends Handler {
	final LyricsView view;

	LyricsScrollHandler(LyricsView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any message, not only 0, clears the pause set by a drag.
		view.scrollPaused = false;
	}
}
