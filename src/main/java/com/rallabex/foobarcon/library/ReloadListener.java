/*
 * Track-list load callback that refreshes the controller's title only when the load reports
 * success.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.adapter.ResultListener;

final class ReloadListener implements ResultListener {

    final LibraryLoadTask task;//媒体加载任务

    ReloadListener(LibraryLoadTask t) {
        task = t;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            task.owner.updateTitle();
        }
    }
}
