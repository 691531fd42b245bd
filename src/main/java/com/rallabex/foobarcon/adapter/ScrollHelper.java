package com.rallabex.foobarcon.adapter;

import android.widget.ListView;

/**
 * Defers scrolling until the adapter has data; a nonnegative saved first position selects
 * FirstPositionScrollHandler instead.
 */
final class ScrollHelper {
	ScrollHelper(PagedAdapter adapter) {
		owner = adapter;
	}
	final PagedAdapter owner;

	ListView listView;
	int targetPosition;
	int savedFirstPosition;

	final void scrollWhenReady(ListView listView, int targetPosition, int savedFirstPosition) {
		this.listView = listView;
		this.targetPosition = targetPosition;
		this.savedFirstPosition = savedFirstPosition;

		if (this.savedFirstPosition >= 0) {
			// Both handlers start after a 10 ms delay, so the list can attach the adapter first.
			new FirstPositionScrollHandler(this).sendEmptyMessageDelayed(0, 10);
		} else {
			new NowPlayingScrollHandler(this).sendEmptyMessageDelayed(0, 10);
		}
	}
}
