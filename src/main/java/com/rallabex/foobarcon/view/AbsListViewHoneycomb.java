/*
 * Forwards each compat call straight to the wrapped AbsListView on Honeycomb and later, where the
 * choice-mode methods live on AbsListView itself, so one class serves lists and grids alike. Only
 * setSelectionFromTop needs the concrete type, because ListView and GridView position rows
 * differently.
 */
package com.rallabex.foobarcon.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class AbsListViewHoneycomb extends AbsListViewCompat
{
    private AbsListView listView;

    public AbsListViewHoneycomb(AbsListView view)
    {
        // Any AbsListView is accepted; nothing is checked here, so a null view fails on the first
        // forwarded call.
        listView = view;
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
        // Returns the first attached child, which is the first visible row, or null when nothing
        // is laid out.
        return listView.getChildAt(0);
    }

    @Override
    public final void setSelectionFromTop(int position, int top)
    {
        // A ListView keeps the top pixel offset, while a GridView only has setSelection, so top is
        // dropped for it. Any other AbsListView subclass is left unchanged and the call does
        // nothing.
        if (listView instanceof ListView)
            ((ListView) listView).setSelectionFromTop(position, top);
        else if (listView instanceof GridView)
            ((GridView) listView).setSelection(position);
    }

    @Override
    public final void post(Runnable runnable)
    {
        listView.post(runnable);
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
}
