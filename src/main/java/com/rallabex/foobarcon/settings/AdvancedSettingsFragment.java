/*
 * Builds the advanced settings screen. It has a cache-clear entry that runs CacheClearTask after
 * confirmation, links to the network and pro sub-screens, and an audio focus pause choice. That
 * choice's change listener, together with the first call here, keeps the dependent option enabled
 * only for a non-zero mode.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;

public class AdvancedSettingsFragment extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(R.xml.pref_advanced);
    
    findPreference("preference_aacache_clear").setOnPreferenceClickListener(
      new CacheClearClickListener(this));
    
    setScreenFragment("screen_network", NetworkSettingsFragment.class);
    
    setScreenFragment("screen_pro", ProSettingsFragment.class);
    
    setChangeListener(new AudioFocusChangeListener(this), "preferences_audio_focus_pause2");

    // Applied once at creation so the option matches the stored value before any change is made.
    updateAudioFocusOption(AppPrefs.getInstance().getString("preferences_audio_focus_pause2", ""));
  }

  // The audio focus option only applies when a non-zero pause mode is selected.
  void updateAudioFocusOption(Object newValue) {
    int value = 0;
    try {
      if ((newValue instanceof String)) {
        // Example: "2" gives 2 and enables the option; a non-numeric string or a non-String value
        // gives 0 and disables it.
        value = Integer.valueOf((String)newValue).intValue();
      }
    } catch (NumberFormatException ex) {
      value = 0;
    }
    findPreference("preferences_audio_focus_option").setEnabled(value != 0);
  }
}
