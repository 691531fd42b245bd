/*
 * Shared state and hook setup for the volume-key mod. hookWindowManager hooks the phone window
 * policy and AudioManager, and loadPackageHooks hooks the app's service and key dispatch; those
 * hooks write the static prefs, context and wakeLock fields here. A volume press goes through
 * KeyInterceptHook to schedulePressRunnable; a release calls cancelPressRunnables and, unless a
 * long-press task already ran, performVolumeAction, which sends a broadcast. prefs and context
 * must be set by the constructor and init hooks before any key handling reaches them.
 */
package com.rallabex.foobarcon.xposed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.rallabex.FooHttpControl.FooReceiver;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

@SuppressWarnings("PointlessBooleanExpression")
public final class VolumeKeyHooks {
    /**
     * API 23 and later look up the server.policy class name; older levels use the
     * internal.policy.impl one.
     */
    private static final String POLICY_CLASS_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.android.server.policy.PhoneWindowManager" 	: "com.android.internal.policy.impl.PhoneWindowManager";
    /**
     * One instance of each hook is shared by every hookWindowManager call.
     */
    private static XC_MethodHook keyInterceptHook = new KeyInterceptHook(), initHook = new ContextCaptureHook();

    /**
     * Set true when a long-press task runs and reset on each key-down; while true, a release sends
     * no short action.
     */
    static boolean longPressActive;

    /**
     * Held only while FooControlService exists with both the mod and its screen-off option on;
     * null otherwise.
     */
    static PowerManager.WakeLock wakeLock;

    /**
     * The window policy's context captured by ContextCaptureHook, used for toasts and broadcasts.
     */
    static Context context;

    /**
     * Last preferences written by any hook; performVolumeAction and isVolumeModActive reload it
     * before each read.
     */
    static XSharedPreferences prefs;

    public static void installHooks(XSharedPreferences prefs) {
        // On Lollipop and later the window manager is hooked once the android package loads
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the hooks go in from the zygote, with no load-package parameter.
            hookWindowManager(prefs, null);
        }
    }

    private static void hookWindowManager(XSharedPreferences prefs, XC_LoadPackage.LoadPackageParam lpparam) {
        VolumeKeyHooks.prefs = prefs;

        // A null loader occurs only on the pre-Lollipop zygote path; later levels pass the android
        // package's loader.
        Class<?> policy = XposedHelpers.findClass(POLICY_CLASS_NAME, lpparam != null ? lpparam.classLoader : null);

        // The constructor hook attaches the long-press tasks to each policy instance before any
        // key reaches its interceptKeyBeforeQueueing.
        XposedBridge.hookAllConstructors(policy, new WindowPolicyInitHook(prefs));
        // Lollipop and later take (KeyEvent, int); older levels add a boolean parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            XposedHelpers.findAndHookMethod(policy,"interceptKeyBeforeQueueing", KeyEvent.class, int.class, keyInterceptHook);
        } else {
            XposedHelpers.findAndHookMethod(policy,"interceptKeyBeforeQueueing", KeyEvent.class, int.class, boolean.class, keyInterceptHook);
        }
        // init takes a LocalPowerManager fourth argument only at Jelly Bean and earlier.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            XposedHelpers.findAndHookMethod(policy, "init", Context.class, "android.view.IWindowManager", "android.view.WindowManagerPolicy.WindowManagerFuncs", initHook);
        } else {
            XposedHelpers.findAndHookMethod(policy, "init", Context.class, "android.view.IWindowManager", "android.view.WindowManagerPolicy.WindowManagerFuncs", "android.os.LocalPowerManager", initHook);
        }

        XposedBridge.hookAllConstructors(AudioManager.class, new AudioManagerConstructorHook(prefs));
        XposedHelpers.findAndHookMethod(AudioManager.class, "handleKeyDown", KeyEvent.class, int.class, new AudioKeyDownHook());
        XposedHelpers.findAndHookMethod(AudioManager.class, "handleKeyUp", KeyEvent.class, int.class, new AudioKeyUpHook());


    }

    public static void loadPackageHooks(XSharedPreferences prefs, XC_LoadPackage.LoadPackageParam lpparam) {
        // The system process is the one whose package and process are both named android; window
        // hooks go only there.
        if (lpparam.packageName.equals("android") && lpparam.processName.equals("android")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // hook the window manager at system boot
                hookWindowManager(prefs, lpparam);
            }
            // The system process never matches the app package below, so it returns early at every
            // SDK level.
            return;
        }

        // Only the app's own package gets the service and dispatch hooks.
        if (!"com.rallabex.foobarconpro".equals(lpparam.packageName)) {
            return;
        }

        VolumeKeyHooks.prefs = prefs;

        XposedHelpers.findAndHookMethod("com.rallabex.FooHttpControl.FooControlService", lpparam.classLoader, "onCreate", new ServiceCreateHook(prefs));
        XposedHelpers.findAndHookMethod("com.rallabex.FooHttpControl.FooControlService", lpparam.classLoader, "onDestroy", new ServiceDestroyHook());
        XposedHelpers.findAndHookMethod("com.rallabex.FooHttpControl.UtilFooControl", lpparam.classLoader, "dispatchKeyEvent", Context.class, KeyEvent.class, new DispatchKeyEventHook(prefs));
    }

    /**
     * Returns true only when a long press sends a volume step, telling the calling task to repost
     * itself.
     */
    static boolean performVolumeAction(boolean up, boolean longPress) {
        prefs.reload();

        boolean repeat = false;
        Intent i;
        if (longPress) {
            // Any long_key value other than track falls through to the repeating volume mode.
            String longKey = prefs.getString("long_key", "track");
            if ("track".equals(longKey)) {
                i = new Intent(up ? FooReceiver.ACTION_NEXT_TRACK : FooReceiver.ACTION_PREVIOUS_TRACK);
                Toast.makeText(context, (up ? "Playing next track" : "Playing previous track"), Toast.LENGTH_SHORT).show();
            }
            else {
                i = new Intent(up ? FooReceiver.ACTION_VOLUME_UP : FooReceiver.ACTION_VOLUME_DOWN);
                // vol_step defaults to 3 and travels as the option extra.
                i.putExtra("option", prefs.getInt("vol_step", 3));
                repeat = true;
            }
        }
        else {
            i = new Intent(up ? FooReceiver.ACTION_VOLUME_UP : FooReceiver.ACTION_VOLUME_DOWN);
            i.putExtra("option", prefs.getInt("vol_step", 3));
        }
        // Every branch sets the intent, so exactly one broadcast goes out per call through the
        // captured context.
        context.sendBroadcast(i);
        return repeat;
    }

    static boolean isVolumeModActive() {
        prefs.reload();
        // Both the user switch (default on) and service_active (default off) must be true, so with
        // no saved service_active the mod stays off.
        return (prefs.getBoolean("use_vol_mod", true) && prefs.getBoolean("service_active", false));
    }

    static void schedulePressRunnable(Object windowPolicy, int keyCode) {
        // These lookups depend on WindowPolicyInitHook having stored the tasks on this same policy
        // instance.
        Handler handler = (Handler) XposedHelpers.getObjectField(windowPolicy, "mHandler");
        Runnable volumeUpLongPress = (Runnable) XposedHelpers.getAdditionalInstanceField(windowPolicy, "mVolumeUpLongPress");
        Runnable volumeDownLongPress = (Runnable) XposedHelpers.getAdditionalInstanceField(windowPolicy, "mVolumeDownLongPress");
        // Posts the task for the pressed key after one long-press timeout; a release before then
        // removes it.
        handler.postDelayed((keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeUpLongPress : volumeDownLongPress), ViewConfiguration.getLongPressTimeout());
    }

    static void cancelPressRunnables(Object windowPolicy) {
        Handler handler = (Handler) XposedHelpers.getObjectField(windowPolicy, "mHandler");
        Runnable volumeUpLongPress = (Runnable) XposedHelpers.getAdditionalInstanceField(windowPolicy, "mVolumeUpLongPress");
        Runnable volumeDownLongPress = (Runnable) XposedHelpers.getAdditionalInstanceField(windowPolicy, "mVolumeDownLongPress");
        // Removing both tasks is harmless when only one was posted and also stops a task that is
        // reposting itself.
        handler.removeCallbacks(volumeUpLongPress);
        handler.removeCallbacks(volumeDownLongPress);
    }
}
