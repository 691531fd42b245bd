package com.rallabex.foobarcon.nowplaying;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A drag on the lyrics pauses the automatic scrolling; the scroll view still moves itself.
 */
final class LyricsGestureListener extends GestureDetector.SimpleOnGestureListener {
	final LyricsView view;

	LyricsGestureListener(LyricsView view) {
		this.view = view;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.scrollPaused = true;
		// Returning false leaves the event unconsumed, so the scroll view keeps its own drag.
		return false;
	}
}
