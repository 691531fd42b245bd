package com.rallabex.foobarcon;

import android.preference.Preference;

/**
 * Opens the dialog built by c.a.a.a_2 for the activity of the settings fragment, and reports the
 * click as handled.
 */
final class ChangelogClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    ChangelogClickListener(SettingsFragment owner)
    {
        this.owner = owner;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        new c.a.a.a_2(this.owner.getActivity()).c().show();
        return true;
    }
}
