/*
 * Runs before the window policy's interceptKeyBeforeQueueing and, while the mod is active, takes
 * over volume up and down: a press schedules a long-press task, and a release cancels it and sends
 * one volume step unless that task already ran.
 */
package com.rallabex.foobarcon.xposed;

import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;

final class KeyInterceptHook extends XC_MethodHook {
    @Override
    protected final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (VolumeKeyHooks.isVolumeModActive()) {
            KeyEvent event = (KeyEvent) param.args[0];
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Cleared on each press, so only a long-press task that runs during this press
                    // can suppress the short action on release.
                    VolumeKeyHooks.longPressActive = false;
                    VolumeKeyHooks.schedulePressRunnable(param.thisObject, keyCode);
                } else {
                    VolumeKeyHooks.cancelPressRunnables(param.thisObject);
                    if (!VolumeKeyHooks.longPressActive) {
                        VolumeKeyHooks.performVolumeAction(keyCode == KeyEvent.KEYCODE_VOLUME_UP, false);
                    }
                }

                // Result 0 is returned in place of the original method, which then never runs for
                // these keys.
                param.setResult(0);
            }
        }
    }
}
