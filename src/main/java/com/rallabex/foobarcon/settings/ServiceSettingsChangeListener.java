package com.rallabex.foobarcon.settings;

import android.os.Handler;
import android.preference.Preference;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ShakeDetectorService;

/**
 * Has the running service reread its settings (notification, sync interval, network timeout and
 * retries, shake action) once the new value is stored; a change listener runs before that.
 */
final class ServiceSettingsChangeListener
  implements Preference.OnPreferenceChangeListener, Runnable
{
  final BasePreferenceFragment fragment;
  
  ServiceSettingsChangeListener(BasePreferenceFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // Handlers registered from now on poll at the new interval.
    SettingsActivity.cachedSyncInterval = -1;
    // Posted, not run here: the value is stored only after this returns true. new Handler() needs
    // this thread's looper.
    new Handler().post(this);
    return true;
  }
  
  public final void run()
  {
    // A stopped service has nothing to reread.
    if (FooControlService.isRunning())
    {
      FooControlService.reconnect();
      ShakeDetectorService.applyShakeSettings(fragment.activity);
    }
  }
}
