/*
 * Resets the cached linear-volume flag so the next SettingsActivity.isLinearVolume call rereads
 * the preference; returning true lets the value be stored.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

final class LinearVolumeChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final VolumeFragment fragment;
  
  LinearVolumeChangeListener(VolumeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    SettingsActivity.cachedLinearVolume = -1;
    return true;
  }
}
