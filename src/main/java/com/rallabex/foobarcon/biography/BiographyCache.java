package com.rallabex.foobarcon.biography;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Biographies already fetched, kept per artist name until the cache is cleared.
 */
public final class BiographyCache {
	private static SharedPreferences getPrefs(Context context) {
		// One private preferences file keyed by the artist name exactly as given, so names that
		// differ in case are stored apart.
		return context.getSharedPreferences("biography", Context.MODE_PRIVATE);
	}

	public static String load(Context context, String artist) {
		return getPrefs(context).getString(artist, null);
	}

	public static void save(Context context, String artist, String text) {
		// commit writes synchronously; BiographyTask calls this off the main thread.
		getPrefs(context).edit().putString(artist, text).commit();
	}

	/**
	 * Called by the settings' cache clearing.
	 */
	public static void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
