/*
 * Preference click listener that builds and shows a licenses dialog from the R.raw.notices
 * resource in the fragment's activity. It returns true to mark the click as handled.
 */
package com.rallabex.foobarcon;

import android.app.Activity;
import android.preference.Preference;

final class LicensesClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    LicensesClickListener(SettingsFragment owner)
    {
        this.owner = owner;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Activity activity = this.owner.getActivity();
        new de.psdev.licensesdialog.LicensesDialog.Builder(activity).setNotices(R.raw.notices).
                build().show();
        return true;
    }
}
