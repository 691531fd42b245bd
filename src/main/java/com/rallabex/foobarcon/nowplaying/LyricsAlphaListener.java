/*
 * Stores a new lyrics background opacity percentage and applies it at once to the lyrics view, if
 * one exists.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

import com.rallabex.util.AppPrefs;
import com.rallabex.util.ValueCallback;

final class LyricsAlphaListener implements ValueCallback {
	final AlbumArtFragment owner;
	LyricsAlphaListener(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void onResult(Object obj) {
		int percent = (Integer) obj;
		AppPrefs.getInstance().putInt("preferences_lyrics_alpha", percent);
		View lyrics = owner.getLyricsView();
		if (lyrics != null) {
			// Scales 0–100 to 0–255 and uses it as the alpha of black: 75 gives 191, so the colour
			// is 0xBF000000.
			int alpha = (percent * 255) / 100;
			lyrics.setBackgroundColor((alpha & 0xFF) << 24);
		}
	}
}
