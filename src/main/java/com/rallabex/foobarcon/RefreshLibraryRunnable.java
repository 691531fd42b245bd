package com.rallabex.foobarcon;

import com.rallabex.util.ThemeUtils;

/**
 * Clears the theme cache kept by ThemeUtils when it runs.
 */
final class RefreshLibraryRunnable implements Runnable
{
    final MainActivity activity;

    RefreshLibraryRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        ThemeUtils.clearCache();
    }
}
