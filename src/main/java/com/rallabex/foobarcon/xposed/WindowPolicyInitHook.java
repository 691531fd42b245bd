/*
 * After each window policy constructor, builds the up and down long-press tasks bound to that
 * instance, attaches them as extra fields and sets the shared preferences.
 */
package com.rallabex.foobarcon.xposed;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;

final class WindowPolicyInitHook extends XC_MethodHook {
    final XSharedPreferences prefs;

    WindowPolicyInitHook(XSharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    protected final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        VolumeUpLongPressTask up = new VolumeUpLongPressTask(this, param);
        VolumeDownLongPressTask down = new VolumeDownLongPressTask(this, param);
        VolumeKeyHooks.prefs = prefs;
        // These names are the keys schedulePressRunnable and cancelPressRunnables read back, so
        // they must match there.
        XposedHelpers.setAdditionalInstanceField(param.thisObject, "mVolumeUpLongPress", up);
        XposedHelpers.setAdditionalInstanceField(param.thisObject, "mVolumeDownLongPress", down);
    }
}
