/*
 * Shows the query step settings and binds the album-artist and the artist and genre separator
 * preferences through bindPreferences.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

public class QueryStepFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_query_step);
    
    bindPreferences(new String[] { "preferences_query_use_albumartist", "preferences_query_sep_artist", "preferences_query_sep_genre" });
  }
}
