/*
 * Loads the main screen from R.xml.pref_main and links six sub-screen keys to their fragments. It
 * also listens to the now-playing statistics switch.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.rallabex.foobarcon.R;

/**
 * The first settings screen: display, now playing and list settings, and the sub-screens.
 */
public class MainSettingsFragment
  extends BasePreferenceFragment
  implements Preference.OnPreferenceChangeListener
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_main);
    
    // setScreenFragment finds each key with findPreference, so these calls must come after
    // addPreferencesFromResource.
    setScreenFragment("screen_track_list", TrackListFragment.class);
    setScreenFragment("screen_sort_pattern", SortPatternFragment.class);
    setScreenFragment("screen_query_step", QueryStepFragment.class);
    setScreenFragment("screen_volume", VolumeFragment.class);
    setScreenFragment("screen_alarm", AlarmFragment.class);
    setScreenFragment("screen_advanced", AdvancedSettingsFragment.class);
    
    setChangeListener(this, "nowplaying_use_statistics");
  }
  
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // Sets SettingsActivity's cached value back to -1 whatever the new value is. Returning true
    // lets the change be stored.
    SettingsActivity.cachedNowPlayingStatistics = -1;
    return true;
  }
}
