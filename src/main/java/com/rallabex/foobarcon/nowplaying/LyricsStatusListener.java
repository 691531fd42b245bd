package com.rallabex.foobarcon.nowplaying;

import android.view.View;

import com.rallabex.foobarcon.R;

/**
 * Shows the search state of the lyrics view in the fragment's status line.
 */
final class LyricsStatusListener implements LyricsListener {
	final LyricsFragment fragment;

	LyricsStatusListener(LyricsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLyricsAvailable(boolean available) {
		// False leaves the line as it is; only found lyrics hide it.
		if (available) {
			fragment.statusView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLyricsEnabled(boolean enabled) {
		// Turning lyrics on shows nothing here; the line reappears only with the next search.
		if (!enabled) {
			fragment.statusView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLyricsSearching(boolean searching) {
		// Only shown while lyrics are on; the line goes away when the search ends.
		if (searching && fragment.lyricsView.isLyricsEnabled()) {
			fragment.statusView.setText(R.string.lyrics_searching);
			fragment.statusView.setVisibility(View.VISIBLE);
		} else {
			fragment.statusView.setVisibility(View.GONE);
		}
	}
}
