/*
 * Stand-in for the Xposed framework's XC_LoadPackage (de.robv.android.xposed.callbacks): only its
 * LoadPackageParam, the package being loaded as the host describes it.
 */
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {

    /**
     * Lacks the framework's appInfo and isFirstApplication.
     */
    public static final class LoadPackageParam {
        /** The loaded package, "android" for the system server. */
        public String packageName;
        /** The process it is loaded into, "android" for the system server. */
        public String processName;
        /** The class loader of the package's code. */
        public ClassLoader classLoader;
    }
}
