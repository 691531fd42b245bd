/*
 * Runs when the library list filter finishes: it installs the filtered adapter, restores the
 * selection and scroll position saved for the current level when one exists, and shows the new row
 * count.
 */
package com.rallabex.foobarcon.library;

import android.widget.Filter;

import com.rallabex.foobarcon.adapter.IndexedListAdapter;

final class FilterCompleteListener implements Filter.FilterListener {

    final LibraryListController owner;//媒体列表管理柄
    final IndexedListAdapter adapter;//带索引列表适配器

    FilterCompleteListener(LibraryListController q, IndexedListAdapter j) {
        owner = q;
        adapter = j;
    }

    //当过滤器完成
    public final void onFilterComplete(int count) {
        // With no saved level state the selection passed is -1.
        owner.applyAdapter(adapter, owner.selectedItem != null ? owner.selectedItem.selection : -1);

        if (owner.selectedItem != null)
            owner.currentView.setSelectionFromTop(owner.selectedItem.firstVisible, owner.selectedItem.topOffset);

        LibraryListController.showCount(owner, count);
    }
}
