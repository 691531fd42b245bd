/*
 * Moves a dragged item to a new place in the preference's list and redraws the list.
 */
package com.rallabex.util;

import android.widget.BaseAdapter;

import com.rallabex.foobarcon.view.DndMoveListener;

final class ListDndMoveListener implements DndMoveListener {
    final ListDndPreference preference;

    ListDndMoveListener(ListDndPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onMove(int from, int to) {
        DndItem item = (DndItem) preference.items.remove(from);
        // The target index applies to the already shortened list: moving from 0 to 2 in A,B,C,D
        // gives B,C,A,D.
        preference.items.add(to, item);
        ((BaseAdapter) preference.listView.getAdapter()).notifyDataSetChanged();
    }
}
