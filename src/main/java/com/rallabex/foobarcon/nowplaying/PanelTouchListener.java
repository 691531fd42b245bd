package com.rallabex.foobarcon.nowplaying;

import com.rallabex.foobarcon.e.TapEvent;
import com.rallabex.foobarcon.e.LongPressEvent;
import com.rallabex.foobarcon.view.ImageGestureCallback;

/**
 * Maps album-art gestures to volume or seek steps and panel events.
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
	public final void onScrollBy(int side, float distanceY) {
		// slide action 0 turns the gesture off
		if (panel.slideAction == 0) {
			return;
		}
		boolean volume;
		// Action 1 turns the volume on side 1 and seeks on the other; any other nonzero action turns
		// the volume on side 2, reversing the gesture.
		if (panel.slideAction == 1) {
			volume = (side == 1);
		} else {
			volume = (side == 2);
		}
		panel.adjustVolumeOrSeek(volume, distanceY);
	}

	@Override
	public final void onSingleTap(int quadrant) {
		panel.onEvent(new TapEvent(quadrant));
	}

	@Override
	public final void onLongPressed() {
		panel.onEvent(new LongPressEvent());
	}
}
