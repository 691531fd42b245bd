/*
 * Shows the track click action settings from its XML resource, with no listeners of its own.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

public class TrackClickFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_track_click);
  }
}
