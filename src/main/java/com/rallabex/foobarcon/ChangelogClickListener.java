package com.rallabex.foobarcon;

import android.preference.Preference;

/**
 * Opens ckChangeLog's full change log dialog for the activity of the settings fragment, and reports the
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
        new de.cketti.library.changelog.ChangeLog(this.owner.getActivity()).getFullLogDialog().show();
        return true;
    }
}
