/*
 * Gives the app one default AppPrefs plus any number of named ones, each over the application
 * context. The default comes from initialize, and named ones are made on first request and cached
 * by name. Both getters throw IllegalStateException until initialize has run once.
 */
package com.rallabex.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppPrefs extends PrefsHelper {
	private static Map<String, AppPrefs> instances = new HashMap<String, AppPrefs>();
	private static volatile AppPrefs instance = null;

    private static Context appContext;

	/**
	 * Double-checked locking works here because instance is volatile. Later calls do nothing, even
	 * when they pass a different context.
	 */
	public static void initialize(Context appContext){
        if(instance == null) {
            // Double check locking pattern
            synchronized (AppPrefs.class) { // Check for the second time.
                // if there is no instance available... create new one
                if (instance == null) {
                    // The application context is kept rather than the caller's, so that an
                    // Activity passed in is not held in static state; getNamedInstance reuses it.
                    AppPrefs.appContext = appContext.getApplicationContext();
                    instance = new AppPrefs(AppPrefs.appContext, null);
                }
            }
        }
    }

	public static AppPrefs getInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new IllegalStateException("first call createInstance");
		}
	}

	/**
	 * Repeated calls with the same name return the same object. A null name is a valid HashMap key
	 * and gives a cached instance separate from the default one.
	 */
	public static AppPrefs getNamedInstance(String name) {
		AppPrefs namedInstance = instances.get(name);
		if (namedInstance != null) {
			return namedInstance;
		} else {
			if (appContext != null) {
				AppPrefs instance = new AppPrefs(appContext, name);
				instances.put(name, instance);
				return instance;
			} else {
				throw new IllegalStateException("first call createInstance");
			}
		}
	}

	private AppPrefs(Context context, String name) {
		super(context, name);
	}
}
