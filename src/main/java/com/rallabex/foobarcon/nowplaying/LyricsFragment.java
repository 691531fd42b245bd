/*
 * Shows lyrics for the current track in a LyricsView and keeps them in step with playback through
 * its onEvent handlers. Each playback update reloads the lyrics with artist, title, position and
 * length. The pause-scroll event pauses scrolling, and both marker events lock the lyrics. In
 * overlay mode the view gets a translucent black background from the stored opacity, and each
 * resume reapplies the stored enabled flag.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.RefreshFragment;
import com.rallabex.foobarcon.e.MarkerJ;
import com.rallabex.foobarcon.e.MarkerL;
import com.rallabex.foobarcon.e.PauseScrollEvent;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.util.AppPrefs;

public final class LyricsFragment extends RefreshFragment {
	LyricsView lyricsView;
	TextView statusView;
	boolean overlayMode;

	private Activity activity;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments overlayMode stays false; with arguments but no such key it defaults to
		// true.
		if (args != null) overlayMode = args.getBoolean("overlayMode", true);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lyrics, container, false);
		activity = getActivity();
		statusView = (TextView) view.findViewById(R.id.lyrics_status);
		lyricsView = (LyricsView) view.findViewById(R.id.lyrics);
		lyricsView.setVisibility(View.GONE);
		lyricsView.setListener(new LyricsStatusListener(this));

		if (overlayMode) {
			int lyricsAlpha = AppPrefs.getInstance().getInt("preferences_lyrics_alpha", 75);
			// Same scaling as LyricsAlphaListener: the default 75 percent becomes alpha 191.
			int alpha255 = (lyricsAlpha * 255) / 100;
			lyricsView.setBackgroundColor((alpha255 & 0xFF) << 24);
		}
		return view;
	}

	@Override public void onResume() {
		super.onResume();
		// Read on every resume, so a change to this preference, such as the one ShowLyricsRunnable
		// makes, takes effect on return.
		boolean lyricsEnabled = AppPrefs.getInstance().getBoolean("preferences_lyrics_enabled", false);
		lyricsView.setLyricsEnabled(lyricsEnabled);
	}

	public void onEvent(PlaybackUpdateEvent request) {
		// Updates that carry no state are skipped.
		if (request.state == null) return;
		PlaybackState info = request.state;
		// The elapsed seconds go in as hundredths, the unit of the lyric line times.
		lyricsView.loadLyrics(activity, info.artist, info.title, info.elapsed * 100, info.length);
	}

	public void onEvent(PauseScrollEvent event) {
		lyricsView.pauseScroll();
	}

	public void onEvent(MarkerJ event) {
		lyricsView.lockLyrics();
	}

	public void onEvent(MarkerL event) {
		lyricsView.lockLyrics();
	}
}
