package com.rallabex.foobarcon.settings;

import android.os.Bundle;

import com.rallabex.foobarcon.R;

/**
 * Control from outside the app: shake action and media buttons.
 */
public class ProSettingsFragment
  extends BasePreferenceFragment
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_pro);
    
    // A change reapplies the shake settings after it is stored, if the service runs.
    setChangeListener(new ServiceSettingsChangeListener(this), "shake_action");
  }
}
