/*
 * Reads the remote timer, fills TimerDialogFragment's state from it, sets the spinner, and then
 * starts CountdownHandler at once.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.util.AppPrefs;

final class TimerStatusCallback extends ServiceTask {
	final TimerDialogFragment outerFragment;
	TimerStatusCallback(TimerDialogFragment fragment) {
		outerFragment = fragment;
	}

	@Override public Object execute(FooRemoteClient client) {
		// The reply is split on commas into remaining milliseconds and an action name.
		return client.getTimer().split(",");
	}

	@Override public void handleResult(Object ret) {
		String[] result = (String[]) ret;
		// For example, "5400000,sleep" gives action 2 and 5400 seconds. Any other shape means no
		// timer, and an unknown name gives action 0.
		if (result != null && result.length == 2) {
			Integer code = outerFragment.actionCodes.get(result[1].trim());
			outerFragment.activeAction = code != null? code : 0;
			outerFragment.remainingSeconds = Integer.parseInt(result[0]) / 1000;
		} else {
			outerFragment.activeAction = 0;
			outerFragment.remainingSeconds = 0;
		}

		if (outerFragment.activeAction > 0) {
			// The spinner shows the running action, and its label is kept for the countdown text.
			outerFragment.actionSpinner.setSelection(outerFragment.activeAction - 1);
			outerFragment.actionName = (String) outerFragment.actionSpinner.getSelectedItem();
		} else {
			int lastCmd = AppPrefs.getInstance().getInt("timer_last_cmd", 1);
			// With no active timer, the spinner shows the last action the user chose (the first
			// before any); the stored value is 1-based.
			outerFragment.actionSpinner.setSelection(lastCmd - 1);
		}
		new CountdownHandler(outerFragment).sendEmptyMessageDelayed(0, 0);
	}
}
