/*
 * Runs one lyrics search on the lyrics thread's looper and reports back on the UI thread through
 * the start and finish runnables.
 */
package com.rallabex.lyrics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LyricsHandler extends Handler {
	LyricsCallback callback;
	Activity activity;
	String artist;
	String title;
	String result;
	/**
	 * Set from the caller's thread by LyricsThread.search and read here on the worker, hence
	 * volatile; it is checked only between sources, so a fetch already running completes.
	 */
	volatile boolean cancelled;
	LyricsSource source;
	final LyricsThread owner;

	LyricsHandler(LyricsThread owner, Activity activity, 
			Looper looper, String artist, String title, LyricsCallback callback) {
		super(looper);
		this.owner = owner;
		this.activity = activity;
		this.title = title;
		this.artist = artist;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message message) {
		this.activity.runOnUiThread(new LoadingStartRunnable(this));
		try {
			for (String sourceName : owner.owner.sources) {
				if (this.cancelled)
					break;

				// Sources are tried in the manager's order until one returns text; an unknown name
				// throws, and the catch turns that into the end of the search, after which the
				// finish runnable still runs.
				switch(sourceName) {
					case "Metadata": this.source = new MetadataSource(); break;
					case "MiniLyrics": this.source = new MiniLyricsProvider(); break;
					case "TtPlayer": this.source = new TTPlayerProvider(); break;
					case "Wikia": this.source = new WikiaProvider(); break;
					case "Lrc123": this.source = new Lrc123Source(); break;
					default: throw new ClassCastException();
				}

				this.result = this.source.fetchLyrics(this.artist, this.title);
				if (this.result != null) {
					break;
				}
			}
		} catch (Exception _ex) {
		}
		this.activity.runOnUiThread(new LyricsFinishRunnable(this));
	}

}
