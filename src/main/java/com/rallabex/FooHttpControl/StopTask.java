/*
 * Stops playback unless the notification close-button preference is 1, then in either case
 * broadcasts the TIMER action through the owning action's context.
 */
package com.rallabex.FooHttpControl;

import android.content.Intent;

import com.rallabex.util.AppPrefs;

final class StopTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	StopTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		if (AppPrefs.getInstance().getIntValue("preferences_noti_close_button", "0") != 1) {
			client.stop();
		}

		Intent timerIntent = new Intent("com.rallabex.FooHttpControl.action.TIMER");
		owner.context.sendBroadcast(timerIntent);
	}
}
