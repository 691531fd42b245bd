/*
 * Mirrors LastPlayedChangeListener: a statistics change clears both cached flags and schedules a
 * refresh, and turning statistics on unchecks last played. Both caches are cleared because
 * unchecking the other box stores a new value for it too.
 */
package com.rallabex.foobarcon.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class UseStatisticsChangeListener implements Preference.OnPreferenceChangeListener {
	final TrackListFragment fragment;

	UseStatisticsChangeListener(TrackListFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SettingsActivity.cachedUseStatistics = -1;
		SettingsActivity.cachedLastPlayed = -1;
		TrackListFragment.onTrackListSettingsChanged();
	    if (((Boolean)newValue).booleanValue())
	    {
	      CheckBoxPreference lastPlayed = (CheckBoxPreference)fragment.findPreference("preferences_last_played");
	      if (lastPlayed != null) {
	    	  lastPlayed.setChecked(false);
	      }
	    }
	    return true;
	}
}
