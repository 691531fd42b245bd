package com.rallabex.foobarcon.view;

import android.os.Handler;
import android.os.Message;

/**
 * @name DelayedFilterHandler
 * @function Handler enabling the filtering of an AutoComplete after a short
 *           delay
 */
final class DelayedFilterHandler extends Handler {
	final AutoComplete autoComplete;

	DelayedFilterHandler(AutoComplete autoComplete) {
		// Bound to the current thread's looper, so it must be created on a thread that has one.
		super();
		this.autoComplete = autoComplete;
	}

	@Override
	public final void handleMessage(Message message) {
		// Same effect as calling enableFiltering on the view.
		this.autoComplete.filterReady = true;
	}
}
