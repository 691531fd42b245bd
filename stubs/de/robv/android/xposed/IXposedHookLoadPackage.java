/*
 * Stand-in for the Xposed framework's IXposedHookLoadPackage (de.robv.android.xposed): a module's
 * entry class implements it to be called once for each package loaded into a process (the system
 * server as package "android", then the apps). The host calls handleLoadPackage itself.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
