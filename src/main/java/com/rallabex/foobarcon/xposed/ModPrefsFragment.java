package com.rallabex.foobarcon.xposed;

import android.content.Context;
import android.os.Bundle;

import com.rallabex.foobarcon.R;

/**
 * Preference fragment that writes to the "xposed" file the hooks read.
 */
public final class ModPrefsFragment extends com.github.a.a.a_2 {
    @Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        a().setSharedPreferencesName("xposed");
        // World-readable mode is what lets XSharedPreferences in other processes read these
        // values.
        a().setSharedPreferencesMode(Context.MODE_WORLD_READABLE);
        a(R.xml.pref_mod);
    }
}
