package com.rallabex.foobarcon;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallabex.util.AppPrefs;

/**
 * Sets up the preferences and the image loader, and knows whether one of the app's screens is
 * shown.
 */
public class MyApplication extends Application {
    /**
     * One flag for all screens, so the last resume or pause wins.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up before any screen, service or receiver reads AppPrefs.
        AppPrefs.initialize(this);
        // The image loader must be initialised once per process before any display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * The notification's ticker stays off while a screen of the app is shown.
     */
    public static boolean isTickerDisabled() {
        return activityVisible;
    }
}
