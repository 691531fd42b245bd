package com.rallabex.foobarcon.settings;

import com.rallabex.foobarcon.e.PayloadHolder;

/**
 * Posted by a change listener so it runs after the new value is stored: the open screens reread
 * their settings on the PayloadHolder event.
 */
final class SettingsChangedRunnable
  implements Runnable
{
  public final void run()
  {
    // A new event on each run, so every stored change reaches the open screens.
    de.greenrobot.event.EventBus.getDefault().post(new PayloadHolder(this));
  }
}
