/*
 * When the volume mod is active, replaces the event passed to AudioManager's key-up handler with a
 * synthetic KEYCODE_0 down event before it runs.
 */
package com.rallabex.foobarcon.xposed;

import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;

final class AudioKeyUpHook extends XC_MethodHook {

	@Override
	protected final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
		if (VolumeKeyHooks.isVolumeModActive()) {
			param.args[0] = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
		}
	}
}
