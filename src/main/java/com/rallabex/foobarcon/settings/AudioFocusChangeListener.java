/*
 * Handles a new audio focus pause mode: mode "2" first shows an explanatory dialog, then every
 * mode updates the dependent option's enabled state. Returning true lets the value be stored.
 */
package com.rallabex.foobarcon.settings;

import android.preference.Preference;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.DialogWrapper;

final class AudioFocusChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final AdvancedSettingsFragment fragment;
  
  AudioFocusChangeListener(AdvancedSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    if ("2".equals(newValue)) {
      new DialogWrapper(fragment.activity)
        .setTitle(R.string.audio_focus_pause_title).setContent(R.string.audio_focus_pause_note).withOkButton().create().show();
    }
    fragment.updateAudioFocusOption(newValue);
    return true;
  }
}
