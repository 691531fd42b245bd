package com.rallabex.foobarcon;

import com.rallabex.foobarcon.e.PayloadHolder;

final class ShowStartupRunnable implements Runnable
{
    final MainActivity activity;

    ShowStartupRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Posts a PayloadHolder for the activity on the event bus from de.a.a.c_2.
     */
    public final void run()
    {
        PayloadHolder holder = new PayloadHolder(this.activity);
        de.a.a.c_2.a().e(holder);
    }
}
