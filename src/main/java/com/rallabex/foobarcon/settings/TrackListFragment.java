/*
 * Shows the track list settings and links the track-click sub-screen. It installs one change
 * listener each for album art, track number, statistics and last played; each listener clears its
 * cached value in SettingsActivity and calls onTrackListSettingsChanged.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;
import android.os.Handler;

import com.rallabex.foobarcon.R;

public class TrackListFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_track_list);
    
    setScreenFragment("screen_track_click_action", TrackClickFragment.class);
    
    setChangeListener(new ListAlbumArtChangeListener(this), "preferences_list_albumart");
    

    setChangeListener(new TrackNumberChangeListener(this), "preferences_track_number");
    

    setChangeListener(new UseStatisticsChangeListener(this), "preferences_use_statistics");
    

    setChangeListener(new LastPlayedChangeListener(this), "preferences_last_played");
  }
  
  /**
   * Called before the new value is stored: the open lists reread their settings once it is.
   */
  static void onTrackListSettingsChanged()
  {
    // The Handler binds to the calling thread's looper, so the runnable runs only after the change
    // handler has returned.
    new Handler().post(new SettingsChangedRunnable());
  }
}
