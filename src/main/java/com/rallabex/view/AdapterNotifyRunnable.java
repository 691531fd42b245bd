/*
 * Posted runnable that makes the fragment's drawer adapter redraw its rows.
 */
package com.rallabex.view;

final class AdapterNotifyRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    AdapterNotifyRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }

}
