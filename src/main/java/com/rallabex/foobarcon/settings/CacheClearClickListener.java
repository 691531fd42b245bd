/*
 * Opens a confirmation alert when the cache-clear entry is tapped; confirming runs
 * CacheClearConfirmListener. Returning true marks the click as handled.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.Dialogs;

final class CacheClearClickListener
  implements Preference.OnPreferenceClickListener
{
  final AdvancedSettingsFragment fragment;
  
  CacheClearClickListener(AdvancedSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceClick(Preference preference)
  {
		Dialogs.showAlertMixed(fragment.activity, null,
				R.string.cache_clear_ask, 0, new CacheClearConfirmListener(this),
				null);
    return true;
  }
}
