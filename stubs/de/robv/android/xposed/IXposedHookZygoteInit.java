/*
 * Stand-in for the Xposed framework's IXposedHookZygoteInit (de.robv.android.xposed): a module's
 * entry class implements it to run code once in the zygote, before any app process starts. The
 * framework can't be had here; the host (an example or a test) calls initZygote itself.
 */
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    /** What the framework hands to initZygote. */
    final class StartupParam {
        /** Path of the module's APK. */
        public String modulePath;
    }
}
