/*
 * Sends a timer to the remote client, turning the numeric action code back into its name by
 * searching TimerDialogFragment.actionCodes.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

import java.util.Map;

final class SetTimerAction extends SimpleTask {
	final TimerDialogFragment outerFragment;
	final int actionCode;
	final int durationMs;
	SetTimerAction(TimerDialogFragment fragment, int cmd, int duration) {
		outerFragment = fragment;
		actionCode = cmd;
		durationMs = duration;
	}

	@Override public void apply(FooRemoteClient client) {
		for (Map.Entry<String, Integer> entry : outerFragment.actionCodes.entrySet()) {
			// The Integer value unboxes for a numeric compare, so code 2 finds "sleep"; if no
			// entry matches, nothing is sent.
			if (entry.getValue() == actionCode) {
				client.setTimer(entry.getKey(), durationMs);
				break;
			}
		}
	}
}
