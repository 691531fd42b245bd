/*
 * Runnable posted on the window policy's handler while volume up is held; it marks the press as
 * long and runs the long-press action for up.
 */
package com.rallabex.foobarcon.xposed;

import android.os.Handler;
import android.view.ViewConfiguration;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class VolumeUpLongPressTask implements Runnable {
    final XC_MethodHook.MethodHookParam methodParam;
    final WindowPolicyInitHook hook;

    VolumeUpLongPressTask(WindowPolicyInitHook hook, XC_MethodHook.MethodHookParam methodParam) {
        this.hook = hook;
        this.methodParam = methodParam;
    }

    @Override
    public final void run() {
        VolumeKeyHooks.longPressActive = true;
        // performVolumeAction returns true only in the volume long-press mode, so the task reposts
        // itself every half timeout, e.g. every 250 ms for a 500 ms timeout, until release removes
        // it.
        if (VolumeKeyHooks.performVolumeAction(true, true)) {
            Handler handler = (Handler) XposedHelpers.getObjectField(methodParam.thisObject, "mHandler");
            handler.postDelayed(this, ViewConfiguration.getLongPressTimeout() / 2);
        }
    }
}
