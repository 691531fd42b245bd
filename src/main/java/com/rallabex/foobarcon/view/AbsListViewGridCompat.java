/*
 * Forwards each compat call to a grid on devices below Honeycomb, where AbsListViewCompat.create
 * chooses this class. The grid passed in is stored as a CustomGridView, so choice calls go to that
 * subclass rather than to the platform GridView.
 */
package com.rallabex.foobarcon.view;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

final class AbsListViewGridCompat extends AbsListViewCompat
{
    private CustomGridView gridView;

    public AbsListViewGridCompat(GridView gridView)
    {
        // The cast throws ClassCastException unless the grid is a CustomGridView, so only that
        // subclass can be wrapped here.
        this.gridView = (CustomGridView) gridView;
    }

    @Override
    public final void setItemChecked(int position, boolean checked)
    {
        gridView.setItemChecked(position, checked);
    }

    @Override
    public final SparseBooleanArray getCheckedItemPositions()
    {
        return gridView.getCheckedItemPositions();
    }

    @Override
    public final int getCheckedItemPosition()
    {
        return gridView.getCheckedItemPosition();
    }

    @Override
    public final boolean isItemChecked(int position)
    {
        return gridView.isItemChecked(position);
    }

    @Override
    public final void setChoiceMode(int choiceMode)
    {
        gridView.setChoiceMode(choiceMode);
    }

    @Override
    public final int getChoiceMode()
    {
        return gridView.getChoiceMode();
    }

    @Override
    public final void clearChoices()
    {
        gridView.clearChoices();
    }

    @Override
    public final ListAdapter getAdapter()
    {
        return gridView.getAdapter();
    }

    @Override
    public final void setAdapter(ListAdapter adapter)
    {
        gridView.setAdapter(adapter);
    }

    @Override
    public final AbsListView getAbsListView()
    {
        // Returns the wrapped grid itself, typed as its AbsListView base.
        return gridView;
    }

    @Override
    public final boolean showContextMenuForChild(View originalView)
    {
        return gridView.showContextMenuForChild(originalView);
    }

    @Override
    public final int getFirstVisiblePosition()
    {
        return gridView.getFirstVisiblePosition();
    }

    @Override
    public final void post(Runnable runnable)
    {
        gridView.post(runnable);
    }

    @Override
    public final View getFirstChild()
    {
        // Index 0 is the first attached child; the result is null while the grid has no children.
        return gridView.getChildAt(0);
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        gridView.setEnabled(enabled);
    }

    /**
     * The top pixel offset is not used, since a grid is only positioned by row here.
     */
    @Override
    public final void setSelectionFromTop(int position, int top)
    {
        // setSelection jumps to the position at once, and smoothScrollToPosition then starts a
        // scroll toward that same position.
        gridView.setSelection(position);

        gridView.smoothScrollToPosition(position);
    }
}
