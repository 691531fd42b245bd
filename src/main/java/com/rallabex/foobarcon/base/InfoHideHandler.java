package com.rallabex.foobarcon.base;

import android.os.Handler;
import android.os.Message;

/**
 * Shows and hides the info overlay: message 0 shows it and schedules the hide, 1 shows it, 2 hides
 * it.
 */
final class InfoHideHandler extends Handler
{
	final HideDrawerActivity activity;

	InfoHideHandler(HideDrawerActivity activity)
	{
		this.activity = activity;
	}

	@Override public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				HideDrawerActivity.setInfoVisible(activity, true);
				// Drops a pending hide, so a repeated show restarts the timeout instead of hiding
				// early.
				removeMessages(2);
				// A timeout of 0 keeps the info shown.
				if (activity.hideTimeout != 0)
					sendEmptyMessageDelayed(2, activity.hideTimeout);
				break;
			// Shows without scheduling a hide and without cancelling one already pending.
			case 1:
				HideDrawerActivity.setInfoVisible(activity, true);
				break;
			case 2:
				HideDrawerActivity.setInfoVisible(activity, false);
				break;
		}
	}
}
