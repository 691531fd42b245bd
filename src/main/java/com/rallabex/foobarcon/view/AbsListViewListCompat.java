/*
 * Forwards each compat call to a ListView on devices below Honeycomb, where
 * AbsListViewCompat.create chooses this class; the choice-mode methods used here already exist on
 * ListView at those levels. Unlike the grid form, positioning keeps the pixel offset from the top.
 */
package com.rallabex.foobarcon.view;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

final class AbsListViewListCompat extends AbsListViewCompat
{
    private ListView listView;

    public AbsListViewListCompat(ListView listView)
    {
        // Stored as given; a null list fails on the first forwarded call.
        this.listView = listView;
    }

    @Override
    public final void setItemChecked(int position, boolean checked)
    {
        listView.setItemChecked(position, checked);
    }

    @Override
    public final SparseBooleanArray getCheckedItemPositions()
    {
        return listView.getCheckedItemPositions();
    }

    @Override
    public final void setChoiceMode(int choiceMode)
    {
        listView.setChoiceMode(choiceMode);
    }

    @Override
    public final int getChoiceMode()
    {
        return listView.getChoiceMode();
    }

    @Override
    public final void clearChoices()
    {
        listView.clearChoices();
    }

    @Override
    public final int getCheckedItemPosition()
    {
        return listView.getCheckedItemPosition();
    }

    @Override
    public final boolean isItemChecked(int position)
    {
        return listView.isItemChecked(position);
    }

    @Override
    public final ListAdapter getAdapter()
    {
        return listView.getAdapter();
    }

    @Override
    public final void setAdapter(ListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    @Override
    public final AbsListView getAbsListView()
    {
        return listView;
    }

    @Override
    public final boolean showContextMenuForChild(View originalView)
    {
        return listView.showContextMenuForChild(originalView);
    }

    @Override
    public final int getFirstVisiblePosition()
    {
        return listView.getFirstVisiblePosition();
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        listView.setEnabled(enabled);
    }

    @Override
    public final View getFirstChild()
    {
        // Index 0 is the first visible row, not adapter item 0; the result is null when the list
        // has no children.
        return listView.getChildAt(0);
    }

    @Override
    public final void setSelectionFromTop(int position, int top)
    {
        // The row at position is placed top pixels below the list's top edge, as ListView itself
        // does.
        listView.setSelectionFromTop(position, top);
    }

    @Override
    public final void post(Runnable runnable)
    {
        listView.post(runnable);
    }
}
