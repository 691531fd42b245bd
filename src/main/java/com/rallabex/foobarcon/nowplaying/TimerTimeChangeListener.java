/*
 * Keeps the Set button enabled only while the picked time is not 0:00, since a zero duration sets
 * no timer. The button is looked up from the stored dialog on each change.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.rallabex.util.dialog.DialogButtons;

final class TimerTimeChangeListener implements TimePicker.OnTimeChangedListener {
	final TimerDialogFragment outerFragment;
	TimerTimeChangeListener(TimerDialogFragment fragment) {
		outerFragment = fragment;
	}

	@Override public void onTimeChanged(TimePicker view, int hours, int minutes) {
		DialogButtons.getDialogButton(outerFragment.dialog, DialogInterface.BUTTON_POSITIVE).setEnabled((!(hours == 0) || (minutes != 0)));
	}
}
