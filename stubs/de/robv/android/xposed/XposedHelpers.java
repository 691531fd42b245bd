/*
 * Stand-in for the Xposed framework's XposedHelpers (de.robv.android.xposed): finding classes,
 * methods and fields by name through reflection, hooking a method found that way (through
 * XposedBridge.hookMethod), and extra fields attached to objects. Only the members the module
 * calls. Failures come as the Errors NoClassDefFoundError, NoSuchMethodError, NoSuchFieldError.
 */
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class XposedHelpers {
    private static final Map<Object, Map<String, Object>> additionalFields = new WeakHashMap<>();

    private XposedHelpers() {
    }

    /** Finds a class by name; a nested class may be written with dots. A null loader is this one's. */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        if (classLoader == null) {
            // The framework falls back to the boot class loader instead.
            classLoader = XposedHelpers.class.getClassLoader();
        }
        String name = className;
        while (true) {
            try {
                // Primitive or array names such as "int" fail here; the framework resolves them.
                return Class.forName(name, false, classLoader);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    NoClassDefFoundError error = new NoClassDefFoundError(className);
                    error.initCause(e);
                    throw error;
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    /**
     * Hooks the method declared in the class with the given parameter types (classes, or class
     * names found with the class's loader); the last argument is the callback.
     */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        int count = parameterTypesAndCallback.length - 1;
        // Without a callback last, this fails with an index or cast exception; the framework
        // throws IllegalArgumentException.
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[count];
        Class<?>[] types = new Class<?>[count];
        for (int i = 0; i < count; i++) {
            Object type = parameterTypesAndCallback[i];
            types[i] = type instanceof Class ? (Class<?>) type : findClass((String) type, clazz.getClassLoader());
        }
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            NoSuchMethodError error = new NoSuchMethodError(clazz.getName() + '#' + methodName);
            error.initCause(e);
            throw error;
        }
        XposedBridge.hookMethod(method, callback);
    }

    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
        findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    /** Reads a field of the object, declared in its class or a superclass, whatever its access. */
    public static Object getObjectField(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(obj.getClass().getName() + '#' + fieldName);
    }

    /** Attaches a value to the object under a name; returns the value it had. */
    public static Object setAdditionalInstanceField(Object obj, String key, Object value) {
        synchronized (additionalFields) {
            return additionalFields.computeIfAbsent(obj, o -> new HashMap<>()).put(key, value);
        }
    }

    public static Object getAdditionalInstanceField(Object obj, String key) {
        synchronized (additionalFields) {
            Map<String, Object> fields = additionalFields.get(obj);
            return fields == null ? null : fields.get(key);
        }
    }
}
