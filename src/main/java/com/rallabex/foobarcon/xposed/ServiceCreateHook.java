/*
 * After FooControlService.onCreate, rereads preferences and holds a partial wake lock only when
 * both the volume mod and its screen-off option are on; ServiceDestroyHook releases it.
 */
package com.rallabex.foobarcon.xposed;

import android.content.Context;
import android.os.PowerManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;

final class ServiceCreateHook extends XC_MethodHook {
    final XSharedPreferences prefs;

    ServiceCreateHook(XSharedPreferences prefs) {
        this.prefs = prefs;
    }

	@Override
	protected final void afterHookedMethod(XC_MethodHook.MethodHookParam param)   {

        prefs.reload();
        boolean useVolMod = prefs.getBoolean("use_vol_mod", true);
        boolean volModScreenOff = prefs.getBoolean("use_vol_mod_screen_off", false);

        // Releasing any lock left from an earlier create keeps a second onCreate from leaving the
        // old lock held.
        if (VolumeKeyHooks.wakeLock != null) {
            VolumeKeyHooks.wakeLock.release();
            VolumeKeyHooks.wakeLock = null;
        }

        // use_vol_mod defaults to true and the screen-off option to false, so with no saved value
        // for the latter no lock is taken.
        if (useVolMod && volModScreenOff) {
            PowerManager pm = (PowerManager) ((Context) param.thisObject).getSystemService(Context.POWER_SERVICE);
            VolumeKeyHooks.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FoobarCon");
            VolumeKeyHooks.wakeLock.acquire();
        }
	}
}
