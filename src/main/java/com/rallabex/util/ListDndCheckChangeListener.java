/*
 * Writes a check box's new state back into the list item stored in the box's tag, without
 * refreshing the list.
 */
package com.rallabex.util;

import android.widget.CompoundButton;

final class ListDndCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ListDndAdapter adapter;

    ListDndCheckChangeListener(ListDndAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DndItem item = (DndItem) buttonView.getTag();
        item.checked = isChecked;
    }
}
