package com.rallabex.foobarcon.nowplaying;

import com.rallabex.foobarcon.e.TapEvent;
import com.rallabex.foobarcon.e.LongPressEvent;
import com.rallabex.foobarcon.view.ImageGestureCallback;

/**
 * Maps album-art gestures to lyric scrolling and panel events.
 */
final class PanelTouchListener implements ImageGestureCallback {
	final AlbumArtFragment panel;

	PanelTouchListener(AlbumArtFragment panel) {
		this.panel = panel;
	}

	@Override
	public final void onScrollStart() {
		panel.pendingScroll = 0f;
	}

	@Override
	public final void onScrollBy(int direction, float distanceY) {
		// slide action 0 turns the gesture off
		if (panel.slideAction == 0) {
			return;
		}
		boolean forward;
		// Action 1 scrolls forward on direction 1; any other nonzero action scrolls forward on
		// direction 2, reversing the gesture.
		if (panel.slideAction == 1) {
			forward = (direction == 1);
		} else {
			forward = (direction == 2);
		}
		panel.scrollLyrics(forward, distanceY);
	}

	@Override
	public final void onSingleTap(int direction) {
		panel.onEvent(new TapEvent(direction));
	}

	@Override
	public final void onLongPressed() {
		panel.onEvent(new LongPressEvent());
	}
}
