/*
 * Task that asks the remote client to clear its timer; TimerDialogListener queues it before
 * setting a new timer and on Clear.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class ClearTimerAction extends SimpleTask {
	final TimerDialogFragment outerFragment;
	ClearTimerAction(TimerDialogFragment fragment) {
		outerFragment = fragment;
	}

	@Override public void apply(FooRemoteClient client) {
		client.clearTimer();
	}
}
