/*
 * Hosts one preference screen. The "key" extra picks the screen, with the main settings as
 * fallback when the key is unknown or the class cannot be built, and the "title" extra or the
 * default title names it. The static getters read display settings once and cache them in fields
 * where -1 means not yet read and 1 or 0 hold a boolean. Change listeners reset a field to -1 so
 * the next call rereads the preference.
 */
package com.rallabex.foobarcon.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.util.AppPrefs;

public class SettingsActivity extends BaseActivity
{
  static int cachedSyncInterval = -1;
  static int cachedLinearVolume = -1;
  static int cachedListAlbumArt = -1;
  static int cachedLastPlayed = -1;
  static int cachedTrackNumber = -1;
  static int cachedUseStatistics = -1;
  static int cachedNowPlayingStatistics = -1;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.frag_container);
    initViews();
    
    // replace() leaves this single fragment as the only one in the container.
    getFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commit();
    
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
    String title = getIntent().getStringExtra("title");
    
    if (TextUtils.isEmpty(title))
    {
      setTitle(R.string.settings);
    }
    else
    {
      setTitle(title);
    }
  }
  
  private android.preference.PreferenceFragment createFragment()
  {
    String key = getIntent().getStringExtra("key");
    Class fragment = BasePreferenceFragment.findFragmentClass(key);
    if (fragment == null)
    {
      fragment = MainSettingsFragment.class;
    }
    try
    {
      // newInstance needs a public no-argument constructor; when it fails, the catch below falls
      // back to the main screen.
      return (android.preference.PreferenceFragment)fragment.newInstance();
    }
    catch (InstantiationException|IllegalAccessException e)
    {
    }
    return new MainSettingsFragment();
  }
  
	public static int getSyncInterval() {
		if (cachedSyncInterval < 0) {
			// A negative stored value is never kept as cached, so it is reread on every call.
			cachedSyncInterval = AppPrefs.getInstance().getIntValue("preferences_sync_interval2", "30000000");
		}
		return cachedSyncInterval;
	}

	public static boolean isLinearVolume() {
		if (cachedLinearVolume < 0) {
			cachedLinearVolume = AppPrefs.getInstance().getBoolean("preferences_linear_volume", false) ? 1 : 0;
		}
		return cachedLinearVolume == 1;
	}

	public static boolean isListAlbumArt() {
		if (cachedListAlbumArt < 0) {
			// Album art and both statistics flags default to on; linear volume, last played and
			// track number default to off.
			cachedListAlbumArt = AppPrefs.getInstance().getBoolean("preferences_list_albumart", true) ? 1 : 0;
		}
		return cachedListAlbumArt == 1;
	}

	public static boolean isLastPlayed() {
		if (cachedLastPlayed < 0) {
			cachedLastPlayed = AppPrefs.getInstance().getBoolean("preferences_last_played", false) ? 1 : 0;
		}
		return cachedLastPlayed == 1;
	}

	public static boolean isTrackNumber() {
		if (cachedTrackNumber < 0) {
			cachedTrackNumber = AppPrefs.getInstance().getBoolean("preferences_track_number", false) ? 1 : 0;
		}
		return cachedTrackNumber == 1;
	}

	public static boolean isUseStatistics() {
		if (cachedUseStatistics < 0) {
			cachedUseStatistics = AppPrefs.getInstance().getBoolean("preferences_use_statistics", true) ? 1 : 0;
		}
		return cachedUseStatistics == 1;
	}

	public static boolean isNowPlayingUseStatistics() {
		if (cachedNowPlayingStatistics < 0) {
			cachedNowPlayingStatistics = AppPrefs.getInstance().getBoolean("nowplaying_use_statistics", true) ? 1 : 0;
		}
		return cachedNowPlayingStatistics == 1;
	}
 
}
