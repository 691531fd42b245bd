/*
 * Builds the About screen from R.xml.pref_about. It fills in the version summary and attaches
 * click listeners to the change log and licenses entries.
 */
package com.rallabex.foobarcon;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallabex.foobarcon.settings.BasePreferenceFragment;

/**
 * About: the app's version, the change log and the licenses of the libraries it uses.
 */
public class SettingsFragment extends BasePreferenceFragment
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before findPreference, which looks only among the preferences loaded here.
        addPreferencesFromResource(R.xml.pref_about);

        // The installed version name comes from the package manager; if the lookup throws, the
        // summary stays as the XML gives it.
        try
        {
            findPreference((CharSequence) "version").setSummary(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // Both listeners are given this fragment.
        findPreference((CharSequence) "changelog").setOnPreferenceClickListener(new ChangelogClickListener(this));
        findPreference((CharSequence) "licenses").setOnPreferenceClickListener(new LicensesClickListener(this));
    }
}
