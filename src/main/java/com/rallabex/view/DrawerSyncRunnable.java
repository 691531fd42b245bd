/*
 * Posted runnable that syncs the drawer toggle's indicator with the drawer's current state.
 */
package com.rallabex.view;

final class DrawerSyncRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    DrawerSyncRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.drawerToggle.syncState();
    }

}
