package com.rallabex.foobarcon.xposed;

import android.content.Context;
import android.os.Bundle;

import com.rallabex.foobarcon.R;

/**
 * Preference fragment that writes to the "xposed" file the hooks read.
 */
public final class ModPrefsFragment extends android.preference.PreferenceFragment {
    @Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("xposed");
        // World-readable mode is what lets XSharedPreferences in other processes read these
        // values; Android 7 and later refuse it, as FooControlService knows.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            getPreferenceManager().setSharedPreferencesMode(Context.MODE_WORLD_READABLE);
        }
        addPreferencesFromResource(R.xml.pref_mod);
    }
}
