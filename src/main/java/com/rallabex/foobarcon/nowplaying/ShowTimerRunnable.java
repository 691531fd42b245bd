/*
 * Opens the timer dialog, which then asks the remote for its current timer. When there is no
 * controller or the remote version code is below 9718, it only shows a warning toast.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class ShowTimerRunnable implements Runnable {
	final AlbumArtFragment owner;
	ShowTimerRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		if ((FooControlService.getController() == null) || (FooRemoteClient.getVersionCode() < 9718)) {
			Utils.showToastResource(owner.activity, R.string.timer_warning);
		} else {
			TimerDialogFragment dialogFragment = TimerDialogFragment.newInstance();
			dialogFragment.show(owner.getFragmentManager(), "dialog");
		}
	}
}
