/*
 * Gives callers one set of choice, adapter, selection and posting operations over a list or grid,
 * whatever the API level. create picks the implementation: below Honeycomb it wraps a ListView or
 * GridView in a class for that type, and from Honeycomb on it wraps any AbsListView directly,
 * since the choice methods exist on AbsListView there.
 */
package com.rallabex.foobarcon.view;

import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class AbsListViewCompat
{
    public static AbsListViewCompat create(AbsListView view)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            if (view instanceof ListView)
                return new AbsListViewListCompat((ListView) view);
            if (view instanceof GridView)
                return new AbsListViewGridCompat((GridView) view);
            // Below Honeycomb, any other AbsListView subclass gives null, so callers must check
            // the result before use.
            return null;
        }

        return new AbsListViewHoneycomb(view);
    }

    public abstract void setItemChecked(int position, boolean value);
    public abstract SparseBooleanArray getCheckedItemPositions();
    public abstract int getCheckedItemPosition();
    public abstract boolean isItemChecked(int position);
    public abstract void setChoiceMode(int choiceMode);
    public abstract int getChoiceMode();
    public abstract void clearChoices();
    public abstract ListAdapter getAdapter();
    public abstract void setAdapter(ListAdapter adapter);
    public abstract AbsListView getAbsListView();
    public abstract boolean showContextMenuForChild(View originalView);
    public abstract int getFirstVisiblePosition();
    public abstract void setEnabled(boolean enabled);
    /**
     * Means the first attached child, which is the first visible row rather than adapter item 0;
     * the implementations return null when no child is laid out.
     */
    public abstract View getFirstChild();
    /**
     * Whether top is used depends on the implementation: the grid forms drop it.
     */
    public abstract void setSelectionFromTop(int position, int top);
    public abstract void post(Runnable runnable);
}
