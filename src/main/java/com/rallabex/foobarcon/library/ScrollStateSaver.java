/*
 * Cache callback supplied by a drill-down LibraryLoadTask. onLeave saves, for the level being
 * left, its first visible row, top offset (0 with no child), tapped position and filter text.
 * onEnter clears the first row and the selection of the new level and leaves its offset and filter
 * as they are.
 */
package com.rallabex.foobarcon.library;

import android.view.View;

final class ScrollStateSaver implements HistoryCallback {

    final LibraryLoadTask task;//媒体加载任务
    final LibraryListController owner;//媒体列表管理柄

    ScrollStateSaver(LibraryLoadTask t, LibraryListController q) {
        task = t;
        owner = q;
    }

    @Override
    public final void onLeave(Object state) {
        LibraryState s = (LibraryState) state;
        s.firstVisible = task.owner.currentView.getFirstVisiblePosition();
        View firstView = task.owner.currentView.getFirstChild();
        s.topOffset = firstView != null ? firstView.getTop() : 0;
        s.selection = task.position;
        s.filter = task.owner.state.filterView.getQuery();
    }

    @Override
    public final void onEnter(Object newLevel) {
        LibraryState s = (LibraryState) newLevel;
        s.firstVisible = 0;
        s.selection = -1;
    }
}
