/*
 * Background thread that runs lyrics searches in order and keeps the handler of the newest one.
 */
package com.rallabex.lyrics;

import android.app.Activity;
import android.os.HandlerThread;

final class LyricsThread extends HandlerThread {
	LyricsHandler handler;

	final LyricsManager owner;

	public LyricsThread(LyricsManager owner, String name) {
		super(name, 4);
		this.owner = owner;
	}

	private void search(Activity activity, String artist, 
			String title, boolean skipCache, LyricsCallback callback) {
		String[] cacheResult = null;
		// A new search cancels the previous one, so only the latest search delivers lyrics.
		if(this.handler != null) {
			this.handler.cancelled = true;
			this.handler = null;
		}
		// skipCache true always searches the sources; false reads the cache first.
		if(!skipCache) {
			LyricsCache cache = new LyricsCache(activity);
			cache.open();
			cacheResult = cache.load(artist, title);
			cache.close();
		}
		// A cache hit calls back at once on the caller's thread, without onSearching; a miss posts
		// a message that LyricsHandler handles on this thread.
		if(cacheResult != null) {
			if(callback != null) {
				callback.onLyricsResult(LyricsManager.parseLyrics(cacheResult[0],
						cacheResult[1]));
			}
		} else {
			// getLooper waits until the looper exists; LyricsManager starts this thread in its
			// constructor.
			this.handler = new LyricsHandler(this, activity, this.owner.thread.getLooper(),
					artist, title, callback);
			this.handler.sendEmptyMessage(0);
		}
	}

	public final void refetch(Activity activity, String artist, 
			String title, LyricsCallback callback) {
		search(activity, artist, title, true, callback);
	}

	public final void fetchOnline(Activity activity, String artist, 
			String title, LyricsCallback callback) {
		search(activity, artist, title, false, callback);
	}

}
