package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

/**
 * Poll interval, network timeout and retries; the service rereads them on a change.
 */
public class NetworkSettingsFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_network);
    
    // A change of any of the three posts a reconnect of the running service after the value is
    // stored.
    setChangeListener(new ServiceSettingsChangeListener(this), "preferences_sync_interval2");
    setChangeListener(new ServiceSettingsChangeListener(this), "preferences_timeout_network");
    setChangeListener(new ServiceSettingsChangeListener(this), "preferences_max_network_retry");
  }
}
