/*
 * Builds the settings activity under Robolectric, finds the preference fragment in its container,
 * checks the keys of its preferences by position, then unchecks the first checkbox and reads the
 * value back from the app's "xposed" shared preferences, so a checkbox change has to be written
 * there at once.
 */
package com.rallabex.foobarcon.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.rallabex.foobarcon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's settings screen: its four settings, kept in the "xposed" file the module reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ModSettingsActivityTest {

    @Test
    public void opensWithItsFourSettings() {
        ModSettingsActivity activity = Robolectric.setupActivity(ModSettingsActivity.class);
        // The fragment is looked up by the container id, so the activity has to add it there
        // during setup, or the next line fails on a null fragment.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        PreferenceScreen screen = fragment.getPreferenceScreen();

        // Keys are checked by index, so reordering the screen's preferences breaks this test even
        // with the same four keys.
        assertEquals(4, screen.getPreferenceCount());
        assertEquals("use_vol_mod", screen.getPreference(0).getKey());
        assertEquals("use_vol_mod_screen_off", screen.getPreference(1).getKey());
        assertEquals("long_key", screen.getPreference(2).getKey());
        assertEquals("vol_step", screen.getPreference(3).getKey());

        ((CheckBoxPreference) screen.getPreference(0)).setChecked(false);
        Application app = RuntimeEnvironment.getApplication();
        // The default of true makes the check meaningful: false can only come from the value that
        // setChecked stored.
        assertFalse(app.getSharedPreferences("xposed", Context.MODE_PRIVATE).getBoolean("use_vol_mod", true));
    }
}
