/*
 * Connects the list's drag-and-drop moves to the player: each move starts a new MoveItemTask with
 * the from and to positions, and the task reaches the fragment through this listener.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.foobarcon.view.DndMoveListener;

final class ReorderListener implements DndMoveListener {
    final PlaylistFragment fragment;

    ReorderListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMove(int from, int to) {
        new MoveItemTask(this).execute(new Integer[]{Integer.valueOf(from), Integer.valueOf(to)});
    }
}
