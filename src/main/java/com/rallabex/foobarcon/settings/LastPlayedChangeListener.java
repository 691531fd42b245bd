/*
 * When last played is toggled, clears the cached flags for it and for statistics and schedules
 * open lists to refresh. Turning it on also unchecks statistics, so switching one on turns the
 * other off.
 */
package com.rallabex.foobarcon.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class LastPlayedChangeListener implements Preference.OnPreferenceChangeListener {
	final TrackListFragment fragment;

	LastPlayedChangeListener(TrackListFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SettingsActivity.cachedUseStatistics = -1;
		SettingsActivity.cachedLastPlayed = -1;
		TrackListFragment.onTrackListSettingsChanged();
		if (((Boolean) newValue).booleanValue()) {
			CheckBoxPreference useStatistics = (CheckBoxPreference) fragment.findPreference("preferences_use_statistics");
			if (useStatistics != null) {
				useStatistics.setChecked(false);
			}
		}
		return true;
	}
}
