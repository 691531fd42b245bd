/*
 * Handles a tap on a drawer row: it marks the row as checked, closes the drawer and tells the host
 * activity which item was chosen.
 */
package com.rallabex.view;

import android.view.View;
import android.widget.AdapterView;

final class NavigationItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    NavigationItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.currentPosition = position;

        if (this.fragment.drawerList != null) {
            this.fragment.drawerList.setItemChecked(this.fragment.currentPosition, true);
            this.fragment.notifyAdapterChanged();
        }

        if (this.fragment.drawerLayout != null) {
            this.fragment.drawerLayout.closeDrawer(this.fragment.drawerView);
        }

        if (this.fragment.callbacks != null) {
            // The activity receives the selectable index, meaning the number of enabled non-header
            // items before the row, and not the raw list position stored in currentPosition.
            this.fragment.callbacks.onNavigationDrawerItemSelected(this.fragment.adapter.countSelectableBefore(position), (NavigationItem) this.fragment.adapter.getItem(position));
        }

    }

}
