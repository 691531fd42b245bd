/*
 * Before UtilFooControl.dispatchKeyEvent(Context, KeyEvent) runs, rereads the preferences and,
 * when use_vol_mod is on (default true), skips the call for volume up and down keys.
 */
package com.rallabex.foobarcon.xposed;

import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;

final class DispatchKeyEventHook extends XC_MethodHook {
    final XSharedPreferences prefs;

    DispatchKeyEventHook(XSharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    protected final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        prefs.reload();
        if (prefs.getBoolean("use_vol_mod", true)) {
            int keyCode = ((KeyEvent) param.args[1]).getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Setting a result makes Xposed skip the original method and hand true back to its
                // caller.
                param.setResult(true);
            }
        }
    }
}
