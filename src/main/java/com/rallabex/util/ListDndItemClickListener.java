/*
 * Flips the checked state of the tapped item and redraws the list. The position indexes
 * preference.items directly, and the adapter refresh makes the check box show the new state.
 */
package com.rallabex.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

final class ListDndItemClickListener implements AdapterView.OnItemClickListener {
    final ListDndPreference preference;

    ListDndItemClickListener(ListDndPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DndItem item = (DndItem) preference.items.get(position);
        item.checked = !item.checked;
        ((BaseAdapter) preference.listView.getAdapter()).notifyDataSetChanged();
    }
}
