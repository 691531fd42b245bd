/*
 * Dialog for setting or clearing a remote timer. onCreate builds the custom view, fills the action
 * map and queues TimerStatusCallback; onCreateDialog wraps that view with Set, Close and Clear
 * buttons handled by TimerDialogListener. TimerStatusCallback fills activeAction and
 * remainingSeconds, and CountdownHandler counts them down into statusText.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.dialog.DialogWrapper;

import java.util.HashMap;

import android.widget.TimePicker;

public final class TimerDialogFragment extends DialogFragment {
	TimePicker timePicker;
	Spinner actionSpinner;
	TextView statusText;

	/**
	 * Seconds left on the remote timer, decremented once per CountdownHandler tick.
	 */
	long remainingSeconds;
	/**
	 * Code of the running timer's action, 1 to 4, or 0 when none runs.
	 */
	int activeAction;
	String actionName;
	/**
	 * TimerDialogListener sends spinner position plus one as the code, and TimerStatusCallback
	 * selects code minus one, so position 0 pairs with "pause".
	 */
	HashMap<String, Integer> actionCodes = new HashMap<>();
	/**
	 * Kept so CountdownHandler and TimerTimeChangeListener can reach its buttons.
	 */
	Dialog dialog;

	private View timerView;
	FragmentActivity activity;

	static TimerDialogFragment newInstance() {
		return new TimerDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		timerView = LayoutInflater.from(activity).inflate(R.layout.timer_dialog, null);
		timePicker = (TimePicker) timerView.findViewById(R.id.timer_time);
		timePicker.setIs24HourView(Boolean.TRUE);
		// Defaults to 1:00 before any timer has been set.
		timePicker.setCurrentHour(Integer.valueOf(AppPrefs.getInstance().getInt("timer_last_hour", 1)));
		timePicker.setCurrentMinute(Integer.valueOf(AppPrefs.getInstance().getInt("timer_last_min", 0)));
		timePicker.setOnTimeChangedListener(new TimerTimeChangeListener(this));

		statusText = (TextView) timerView.findViewById(R.id.timer_text);
		actionSpinner = (Spinner) timerView.findViewById(R.id.timer_action);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.timer_action_array,
				R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		actionSpinner.setAdapter(adapter);

		actionCodes.put("pause", 1);
		actionCodes.put("sleep", 2);
		actionCodes.put("hibernate", 3);
		actionCodes.put("shutdown", 4);

		// Asks the remote side for the current timer; the result arrives in TimerStatusCallback
		// and fills activeAction and remainingSeconds.
		FooRemoteClient.executeTask(new TimerStatusCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissed on every pause, so the dialog closes when the user leaves the screen.
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new DialogWrapper(getActivity()).setTitle(R.string.timer).setCustomView(timerView).setPositiveText(R.string.timer_set).setNegativeText(R.string.close).setNeutralText(R.string.timer_clear).setCallback(new TimerDialogListener(this)).create();
		return dialog;
	}
}
