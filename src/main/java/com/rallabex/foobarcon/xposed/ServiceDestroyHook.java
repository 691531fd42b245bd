/*
 * Before FooControlService.onDestroy runs, releases and clears the wake lock ServiceCreateHook may
 * have taken, doing nothing if none is held.
 */
package com.rallabex.foobarcon.xposed;

import de.robv.android.xposed.XC_MethodHook;

final class ServiceDestroyHook extends XC_MethodHook {
	@Override
	protected final void beforeHookedMethod(XC_MethodHook.MethodHookParam param)   {

        if (VolumeKeyHooks.wakeLock != null) {
            VolumeKeyHooks.wakeLock.release();
            VolumeKeyHooks.wakeLock = null;
        }
    }
}
