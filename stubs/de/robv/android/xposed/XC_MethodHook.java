/*
 * Stand-in for the Xposed framework's XC_MethodHook (de.robv.android.xposed): the callback a module
 * registers on a method or constructor. XposedBridge.handleHookedMethod calls beforeHookedMethod,
 * then the original unless a result was set, then afterHookedMethod.
 */
package de.robv.android.xposed;

/**
 * Unlike the framework, this takes no priority, so hooks simply run in the order they were
 * registered.
 */
public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** One call of a hooked method. */
    public static final class MethodHookParam {
        /** The object the method is called on (null for static methods; for a constructor, the new object after it ran). */
        public Object thisObject;
        /** The arguments; a before hook may replace them. */
        public Object[] args;

        Object result;
        Throwable throwable;
        boolean returnEarly;

        /** Sets the method's result; in a before hook this skips the original method. */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }
    }
}
