/*
 * Turns lyrics on when the fragment has a lyrics view. It stores the enabled preference so later
 * resumes keep it, enables the view and shows a toast; with no view it does nothing.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

final class ShowLyricsRunnable implements Runnable {
	final AlbumArtFragment owner;
	ShowLyricsRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		LyricsView lyrics = owner.getLyricsView();
		if (lyrics != null) {
			AppPrefs.getInstance().putBoolean("preferences_lyrics_enabled", true);
			lyrics.setLyricsEnabled(true);
			Utils.showToastResource(owner.activity, R.string.lyrics_shown);
		}
	}
}
