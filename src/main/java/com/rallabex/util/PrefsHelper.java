/*
 * Wraps one SharedPreferences store with typed getters and setters. The store is either a named
 * private file or, when no name is given, the app's default store. Each put and remove writes in
 * the background through apply. String arrays are kept as a single string of six fields joined by
 * backticks.
 */
package com.rallabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * A simple helper class for SharedPreferences.
 */
@SuppressWarnings("WeakerAccess")
public class PrefsHelper {

    protected final SharedPreferences prefs;

    /**
     * Loads up the specified xml preferences file.
     *
     * @param context  The app context to fetch preferences with.
     * @param prefFile The xml file to load.
     */
    public PrefsHelper(Context context, String prefFile) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null.");
        if (TextUtils.isEmpty(prefFile)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        }
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    public final SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Needs at least six values and stores only the first six. A null value is written as the text
     * "null", and a value that contains a backtick reads back as extra fields. Example:
     * a,b,c,d,e,f becomes a`b`c`d`e`f.
     */
    public final void putStringArray(String key, String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            String value = values[i];
            if (i != 0) sb.append("`");
            sb.append(value);
        }
        prefs.edit().putString(key, sb.toString()).apply();
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Reads an int that is stored as a string. A missing key parses defValue, and unparsable text
     * also falls back to defValue, which must itself parse or the call throws.
     */
    public final int getIntValue(String key, String defValue) {
        String str = prefs.getString(key, defValue);
        int i;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            i = Integer.parseInt(defValue);
        }
        return i;
    }

    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public final String[] getStringArray(String key) {
        String[] values = new String[6];
        Arrays.fill(values, null);
        int i = 0;
        // A missing key splits into one empty field, so the result is "" followed by five nulls.
        // split also drops trailing empty fields, so a`b`` gives a, b and four nulls.
        for (String value : prefs.getString(key, "").split("`")) {
            values[i++] = value;
            if (i >= 6) break;
        }
        return values;
    }

    public final void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
