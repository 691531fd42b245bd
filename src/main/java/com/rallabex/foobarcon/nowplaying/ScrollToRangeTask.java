package com.rallabex.foobarcon.nowplaying;

/**
 * Centers a text range of the lyrics once the view has laid out its new text.
 */
final class ScrollToRangeTask implements Runnable {
	final LyricsView view;
	/**
	 * Start and end bound the range in the lyrics text and are fixed when posted.
	 */
	final int start;
	final int end;

	ScrollToRangeTask(LyricsView view, int start, int end) {
		this.view = view;
		this.start = start;
		this.end = end;
	}

	@Override
	public final void run() {
		view.scrollToRange(start, end);
	}
}
