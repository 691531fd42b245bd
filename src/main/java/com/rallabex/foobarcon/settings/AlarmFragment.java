/*
 * Shows the alarm settings and hands changes of the notification switch to
 * ServiceSettingsChangeListener.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

public class AlarmFragment extends BasePreferenceFragment {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_alarm);

		setChangeListener(new ServiceSettingsChangeListener(this), "preferences_use_noti");
	}
}
