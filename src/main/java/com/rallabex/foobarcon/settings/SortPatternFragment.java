/*
 * Shows the sort pattern settings and binds the pattern field. The field is enabled only while the
 * use_fb2k switch, read from preferences at creation, is off; SortPatternChangeListener keeps it
 * in step afterwards.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;

public class SortPatternFragment extends BasePreferenceFragment {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_sort_pattern);

		setChangeListener(new SortPatternChangeListener(this), "preferences_sort_pattern_use_fb2k");

		bindPreferences("preferences_sort_pattern");
		
		boolean sortPatternUseFb2k = AppPrefs.getInstance().getBoolean("preferences_sort_pattern_use_fb2k", false);
		
		Preference sortPatternField = findPreference("preferences_sort_pattern");

		sortPatternField.setEnabled(!sortPatternUseFb2k);
	}

	/**
	 * Called before the new value is stored: the open screens reread their settings once it is.
	 */
	static void onSortSettingsChanged() {
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the UI thread.
		new Handler().post(new SettingsChangedRunnable());
	}
}
