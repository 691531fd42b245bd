package com.rallabex.foobarcon.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.rallabex.foobarcon.SettingsFragment;

import java.util.HashMap;

/**
 * Base of the settings screens: a sub-screen preference opens its fragment in a new
 * SettingsActivity, listeners are set by key, and bound values show as summaries.
 */
public class BasePreferenceFragment extends PreferenceFragment
{
  /**
   * The fragment of each screen key; a key is added when its parent screen sets it up.
   */
  private static final HashMap<String, Class> screens = new HashMap<String, Class>();

  static
  {
    // The drawer opens About directly, with no parent screen.
    screens.put("about", SettingsFragment.class);
  }

  protected Activity activity;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Kept for intents and for listeners that use it later, such as ServiceSettingsChangeListener.
    activity = getActivity();
  }

  /**
   * Null for an unknown or missing key.
   */
  public static Class findFragmentClass(String key)
  {
    return screens.get(key);
  }

  /**
   * A click on the preference opens SettingsActivity with its key and title.
   */
  protected void setScreenFragment(String key, Class fragment)
  {
    // Static, so the key stays known to findFragmentClass after this fragment is gone.
    screens.put(key, fragment);
    // The key must be in the loaded XML; findPreference gives null otherwise.
    Preference preference = findPreference(key);
    preference.setIntent(new Intent(activity, SettingsActivity.class).putExtra("key", key)
      .putExtra("title", String.valueOf(preference.getTitle())));
  }

  protected void setChangeListener(Preference.OnPreferenceChangeListener listener, String key)
  {
    findPreference(key).setOnPreferenceChangeListener(listener);
  }

  /**
   * Shows the stored value of each preference as its summary, and each new value as it is
   * chosen.
   */
  protected void bindPreferences(String... keys)
  {
    SummaryChangeListener listener = new SummaryChangeListener();
    for (String key : keys)
    {
      Preference preference = findPreference(key);
      preference.setOnPreferenceChangeListener(listener);
      // Fed once with the stored value so the summary is right before any change; a never-stored
      // key gives null, which empties a list's summary and leaves others as they were.
      listener.onPreferenceChange(preference, getPreferenceManager().getSharedPreferences().getAll().get(key));
    }
  }
}
