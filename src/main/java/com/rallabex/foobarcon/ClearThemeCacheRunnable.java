/*
 * Clears the ThemeUtils cache each time it runs; it keeps a reference to the activity it was built
 * for.
 */
package com.rallabex.foobarcon;

import com.rallabex.util.ThemeUtils;

final class ClearThemeCacheRunnable implements Runnable
{
    final MainActivity activity;

    ClearThemeCacheRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        ThemeUtils.clearCache();
    }
}
