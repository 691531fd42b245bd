/*
 * Reacts to the drawer opening, closing and sliding on behalf of NavigationDrawerFragment. Opening
 * and closing rebuild the activity's options menu, so the fragment's onCreateOptionsMenu can
 * switch between drawer actions and normal actions. The first open also stores in shared
 * preferences that the user has seen the drawer.
 */
package com.rallabex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.view.View;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.ScaleHolder;

final class NavigationDrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.fragment = fragment;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        // Drawer events can arrive after the fragment is detached, when getActivity() returns
        // null; those events are ignored here.
        if (!this.fragment.isAdded()) {
            return;
        }

        this.fragment.getActivity().supportInvalidateOptionsMenu(); // calls
                                                                // onPrepareOptionsMenu()
    }

    @Override
    public final void onDrawerOpened(View v) {
        super.onDrawerOpened(v);

        if (!this.fragment.isAdded()) {
            return;
        }

        if (!this.fragment.userLearnedDrawer) {
            // The user manually opened the drawer; store this flag to prevent
            // auto-showing the navigation drawer automatically in the future.
            this.fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
            // apply() writes asynchronously, and the in-memory flag set above already prevents
            // repeated writes.
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        this.fragment.getActivity().supportInvalidateOptionsMenu(); // calls
                                                                // onPrepareOptionsMenu()
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // slideOffset runs from 0 when closed to 1 when fully open, and is broadcast as a
        // ScaleHolder to EventBus subscribers.
        de.greenrobot.event.EventBus.getDefault().post(new ScaleHolder(slideOffset));
    }

}
