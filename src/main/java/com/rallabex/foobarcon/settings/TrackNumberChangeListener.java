/*
 * Resets the cached track-number flag and schedules open track lists to refresh after the new
 * value is stored; returning true accepts it.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

final class TrackNumberChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final TrackListFragment fragment;
  
  TrackNumberChangeListener(TrackListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    SettingsActivity.cachedTrackNumber = -1;
    TrackListFragment.onTrackListSettingsChanged();
    return true;
  }
}
