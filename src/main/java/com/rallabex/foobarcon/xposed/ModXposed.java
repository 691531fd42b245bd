/*
 * Xposed entry point: at zygote start it records the module path, opens the app's "xposed"
 * preferences and installs early hooks, then hands the same preferences to
 * VolumeKeyHooks.loadPackageHooks for every loaded package.
 */
package com.rallabex.foobarcon.xposed;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class ModXposed implements IXposedHookLoadPackage, IXposedHookZygoteInit {
	public static String modulePath;

    private static XSharedPreferences prefs;

    @Override
	public void initZygote(IXposedHookZygoteInit.StartupParam startupParam) {
		XposedBridge.log("FoobarCon: started");
		modulePath = startupParam.modulePath;

        // Created once in the zygote and reused by every package hook, so initZygote must run
        // before handleLoadPackage.
        prefs = new XSharedPreferences("com.rallabex.foobarconpro", "xposed");
        prefs.makeWorldReadable();

        VolumeKeyHooks.installHooks(prefs);
	}

    @Override
	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        VolumeKeyHooks.loadPackageHooks(prefs, lpparam);
	}
}
