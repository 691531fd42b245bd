package com.rallabex.foobarcon;

import com.rallabex.foobarcon.e.PayloadHolder;

/**
 * Posted by MainActivity after settings return; handlers of PayloadHolder reread their settings.
 */
final class ReloadSettingsRunnable implements Runnable
{
    final MainActivity activity;

    ReloadSettingsRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Posts a PayloadHolder for the activity on EventBus's default bus.
     */
    public final void run()
    {
        PayloadHolder holder = new PayloadHolder(this.activity);
        de.greenrobot.event.EventBus.getDefault().post(holder);
    }
}
