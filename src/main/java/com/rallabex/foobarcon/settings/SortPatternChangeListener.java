/*
 * Handles a change of the use_fb2k sort switch: it schedules a settings refresh and enables the
 * custom pattern field only while the switch is off.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

final class SortPatternChangeListener implements Preference.OnPreferenceChangeListener {
	final SortPatternFragment fragment;

	SortPatternChangeListener(SortPatternFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SortPatternFragment.onSortSettingsChanged();
		// newValue must be a Boolean; unboxing null would throw.
		boolean useFb2k = (Boolean) newValue;
		Preference sortPatternField = this.fragment
				.findPreference("preferences_sort_pattern");
		sortPatternField.setEnabled(!useFb2k);
		return true;
	}
}
