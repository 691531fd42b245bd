/*
 * Runs on the UI thread to tell the callback, if there is one, that a lyrics search has started.
 */
package com.rallabex.lyrics;

final class LoadingStartRunnable implements Runnable {
	final LyricsHandler handler;

	LoadingStartRunnable(LyricsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if(this.handler.callback != null) {
			this.handler.callback.onSearching(true);
		}
	}

}
