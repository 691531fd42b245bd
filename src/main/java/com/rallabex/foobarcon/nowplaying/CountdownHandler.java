/*
 * Drives the timer dialog's once-a-second countdown, working on fields of TimerDialogFragment.
 * TimerStatusCallback starts it with one message. While an action is active and seconds remain,
 * each message schedules the next, shows the remaining time, relabels the positive button once and
 * decrements remainingSeconds. Once the count reaches zero or no action is active, it shows the
 * no-timer text and disables the Clear button.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.DialogButtons;

final class CountdownHandler extends Handler {
	/**
	 * Set once the positive button has been relabelled, so later ticks skip that work.
	 */
	public boolean buttonUpdated;
	final TimerDialogFragment outerFragment;
	CountdownHandler(TimerDialogFragment fragment) {
		outerFragment = fragment;
	}

	@Override public void handleMessage(Message msg) {
		if (!outerFragment.isAdded()) return; //activity is gone

		if ((outerFragment.activeAction > 0) && (outerFragment.remainingSeconds > 0)) {
			sendEmptyMessageDelayed(0, 1000);
			// Splits the seconds: 3725 gives 1 hour, 2 minutes and 5 seconds; under an hour the
			// shorter format without hours is used.
			int hours = (int) (outerFragment.remainingSeconds / 3600);
			int minutes = (int) ((outerFragment.remainingSeconds % 3600) / 60);
			int seconds = (int) (outerFragment.remainingSeconds % 60);
			if (hours > 0) {
				outerFragment.statusText.setText(outerFragment.getString(R.string.timer_set_in_hour_min_sec, outerFragment.actionName, hours, minutes, seconds));
			} else {
				outerFragment.statusText.setText(outerFragment.getString(R.string.timer_set_in_min_sec, outerFragment.actionName, minutes, seconds));
			}

			if (!buttonUpdated) {
				boolean success = false;
				// Only these two dialog kinds are handled; for any other, buttonUpdated stays
				// false and the relabel is tried again on the next tick.
				if (outerFragment.dialog instanceof MaterialDialog) {
					((MaterialDialog) outerFragment.dialog).setActionButton(DialogAction.POSITIVE, R.string.timer_change);
					success = true;
				} else if (outerFragment.dialog instanceof AlertDialog) {
					AlertDialog dialog = (AlertDialog) outerFragment.dialog;
					Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					posButton.setVisibility(View.VISIBLE);
					posButton.setText(R.string.timer_change);
					success = true;
				}
				if (success) buttonUpdated = true;
			}
			outerFragment.remainingSeconds--;
		} else {
			outerFragment.statusText.setText(R.string.timer_no_active);
			// Resets activeAction so that Set and Clear do not clear a timer that has ended.
			outerFragment.activeAction = 0;
			View clearButton = DialogButtons.getDialogButton(outerFragment.dialog, DialogInterface.BUTTON_NEUTRAL);
			if (clearButton != null) {
				clearButton.setEnabled(false);
			} else {
				// Dialog buttons are not created yet; try again shortly.
				sendEmptyMessageDelayed(0, 100);
			}
		}
	}
}
