/*
 * After the window policy's init runs, stores its mContext field in VolumeKeyHooks.context, which
 * performVolumeAction needs for toasts and broadcasts.
 */
package com.rallabex.foobarcon.xposed;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ContextCaptureHook extends XC_MethodHook {

    @Override
    protected final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        VolumeKeyHooks.context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
    }
}
