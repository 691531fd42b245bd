/*
 * Shows the volume settings, binds the hardware key preference, and resets the cached
 * linear-volume flag whenever that switch changes.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

public class VolumeFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_volume);
    
    bindPreferences(new String[] { "preferences_hw_key" });
    
    setChangeListener(new LinearVolumeChangeListener(this), "preferences_linear_volume");
  }
}
