/*
 * Runnable that makes the controller's current list adapter redraw its rows; run casts that
 * adapter to BaseAdapter.
 */
package com.rallabex.foobarcon.library;

import android.widget.BaseAdapter;

final class AdapterRefreshRunnable implements Runnable {

    final LibraryListController owner;//库列表管理柄

    AdapterRefreshRunnable(LibraryListController q) {
        owner = q;
    }

    public final void run() {
        ((BaseAdapter) owner.currentView.getAdapter()).notifyDataSetChanged();
    }
}
