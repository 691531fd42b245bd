/*
 * After each AudioManager constructor runs, points the shared VolumeKeyHooks.prefs at the
 * preferences handed in here, so performVolumeAction and isVolumeModActive can read them in that
 * process.
 */
package com.rallabex.foobarcon.xposed;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;

final class AudioManagerConstructorHook extends XC_MethodHook {

    final XSharedPreferences prefs;

    AudioManagerConstructorHook(XSharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    protected final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        VolumeKeyHooks.prefs = prefs;
    }
}
