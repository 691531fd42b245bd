/*
 * Stand-in for the Xposed framework's XposedBridge (de.robv.android.xposed). The framework swaps a
 * hooked method for its own entry natively; that can't be had here. This stand-in keeps every hook
 * a module registers, and handleHookedMethod is the call of a hooked method as the framework makes
 * it: the hooks' before code, the original method (by reflection) unless a before hook set a
 * result, the hooks' after code. The host (an example or a test) calls it in place of the hooked
 * method. The log goes to android.util.Log under the tag "Xposed".
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> hooks = new ConcurrentHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    /** Keeps the callback for the method or constructor; it runs on each handleHookedMethod of it. */
    public static void hookMethod(Member hookMethod, XC_MethodHook callback) {
        // A callback added twice runs twice here; the framework keeps a set.
        hooks.computeIfAbsent(hookMethod, m -> new CopyOnWriteArrayList<>()).add(callback);
        log("hooked " + hookMethod);
    }

    public static void hookAllConstructors(Class<?> hookClass, XC_MethodHook callback) {
        for (Constructor<?> constructor : hookClass.getDeclaredConstructors()) {
            hookMethod(constructor, callback);
        }
    }

    /**
     * Calls a method (or constructor) the way the framework does once it is hooked, and returns
     * its result (for a constructor, the new object); throws what the method or a hook threw.
     */
    public static Object handleHookedMethod(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = hooks.getOrDefault(method, List.of());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        param.args = args;

        int ran = 0;
        while (ran < callbacks.size() && !param.returnEarly) {
            // A throwing hook ends the call here; the framework logs it and goes on.
            callbacks.get(ran++).beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            try {
                if (method instanceof Constructor) {
                    Constructor<?> constructor = (Constructor<?>) method;
                    constructor.setAccessible(true);
                    param.thisObject = constructor.newInstance(param.args);
                    param.result = param.thisObject;
                } else {
                    Method m = (Method) method;
                    m.setAccessible(true);
                    param.result = m.invoke(param.thisObject, param.args);
                }
            } catch (InvocationTargetException e) {
                param.throwable = e.getCause();
            }
        }
        while (ran > 0) {
            callbacks.get(--ran).afterHookedMethod(param);
        }
        if (param.throwable != null) {
            throw param.throwable;
        }
        return param.result;
    }
}
