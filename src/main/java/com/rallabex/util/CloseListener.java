/*
 * Broadcast receiver that registers itself on construction for one intent action and runs the
 * given Runnable on each matching broadcast.
 */
package com.rallabex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class CloseListener extends BroadcastReceiver {
    private final Runnable action;
    public CloseListener(Context context, String intentFilterAction, Runnable action) {
        this.action = action;
        // From API 26 the registration passes RECEIVER_EXPORTED, so broadcasts from other apps are
        // also delivered; older releases take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(this, new IntentFilter(intentFilterAction), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(intentFilterAction));
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        action.run();
    }
}
