package com.rallabex.foobarcon.settings;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Puts the new value in the summary: a list's entry, or the text itself. Other values (a
 * checkbox's) leave the summary as it is.
 */
final class SummaryChangeListener
  implements Preference.OnPreferenceChangeListener
{
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    if (preference instanceof ListPreference)
    {
      ListPreference list = (ListPreference)preference;
      // A list's value is a String; null or an unknown value gives -1 and clears the summary.
      int index = list.findIndexOfValue((String)newValue);
      preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
    }
    else if (newValue instanceof String)
    {
      preference.setSummary((String)newValue);
    }
    // Always true, so the value is stored.
    return true;
  }
}
