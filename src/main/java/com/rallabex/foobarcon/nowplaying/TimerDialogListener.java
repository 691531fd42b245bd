/*
 * Handles the timer dialog's buttons. Set first clears any active timer, both on the remote and in
 * FooControlService. If the picked time is not zero, it then sets the new timer in both places,
 * toasts it, remembers action, hours and minutes, and posts a ValueHolder(1) event. Clear removes
 * an active timer the same way and always toasts and posts the event; Close does nothing.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.DialogInterface;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogCallback;

import de.greenrobot.event.EventBus;

final class TimerDialogListener implements DialogCallback {
	final TimerDialogFragment outerFragment;
	TimerDialogListener(TimerDialogFragment fragment) {
		outerFragment = fragment;
	}

	@Override public void onPositive(DialogInterface dialog) {
		if (outerFragment.activeAction > 0) {
			FooRemoteClient.executeTask(new ClearTimerAction(outerFragment));
			FooControlService.cancelTimer(outerFragment.activity);
		}

		int hours = outerFragment.timePicker.getCurrentHour();
		int minutes = outerFragment.timePicker.getCurrentMinute();
		int actionIndex = outerFragment.actionSpinner.getSelectedItemPosition();
		// True unless both are zero, so 0:00 sets nothing, even though the old timer was already
		// cleared.
		if (!(hours == 0) || (minutes != 0)) {
			// Milliseconds from the picker: 1:30 gives 90 × 60 × 1000 = 5,400,000; spinner
			// position 0 becomes action code 1.
			FooRemoteClient.executeTask(new SetTimerAction(outerFragment, actionIndex + 1, (hours * 60 + minutes) * 60 * 1000));
			FooControlService.setTimer(outerFragment.activity, (hours * 60 + minutes) * 60 * 1000);
			String actionName = (String) outerFragment.actionSpinner.getSelectedItem();
			if (hours > 0) {
				// Seconds show as 0 because the picker has only hours and minutes.
				Utils.showToast(outerFragment.activity, outerFragment.getString(R.string.timer_set_in_hour_min_sec, actionName, hours, minutes, 0));
			} else {
				Utils.showToast(outerFragment.activity, outerFragment.getString(R.string.timer_set_in_min_sec, actionName, minutes, 0));
			}
			AppPrefs.getInstance().putInt("timer_last_cmd", actionIndex + 1);
			AppPrefs.getInstance().putInt("timer_last_hour", hours);
			AppPrefs.getInstance().putInt("timer_last_min", minutes);

			EventBus.getDefault().post(new ValueHolder(1));
		}
	}

	@Override public void onNegative(DialogInterface dialog) {}

	@Override public void onNeutral() {
		if (outerFragment.activeAction > 0) {
			FooRemoteClient.executeTask(new ClearTimerAction(outerFragment));
			FooControlService.cancelTimer(outerFragment.activity);
		}
		Utils.showToastResource(outerFragment.activity, R.string.timer_cleared);

		EventBus.getDefault().post(new ValueHolder(1));
	}
}
