/*
 * Resets the cached list album-art flag and schedules open track lists to refresh once the new
 * value is stored.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

final class ListAlbumArtChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final TrackListFragment fragment;
  
  ListAlbumArtChangeListener(TrackListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    SettingsActivity.cachedListAlbumArt = -1;
    TrackListFragment.onTrackListSettingsChanged();
    return true;
  }
}
