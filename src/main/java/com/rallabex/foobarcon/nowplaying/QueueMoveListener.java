/*
 * Receives drag-and-drop moves from the list and starts one MoveItemsTask for each move with the
 * from and to positions.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.foobarcon.view.DndMoveListener;

final class QueueMoveListener implements DndMoveListener {
    final PlaylistFragment fragment;

    QueueMoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMove(int from, int to) {
        new MoveItemsTask(this).execute(new Integer[]{from, to});
    }
}
