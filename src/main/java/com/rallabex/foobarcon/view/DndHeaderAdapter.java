/*
 * Wraps a list adapter for DndListView, putting each item view inside a RelativeLayout and storing
 * the item's R.id.drag child as the layout's tag. Null header and footer lists leave
 * HeaderViewListAdapter behaving like the wrapped adapter except in getView. Each row is passed to
 * dndListView.adjustItem with its position shifted by the header count, so it matches list
 * positions.
 */
package com.rallabex.foobarcon.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.rallabex.foobarcon.R;

final class DndHeaderAdapter extends HeaderViewListAdapter
{
    final DndListView dndListView;

    protected ListAdapter wrappedAdapter;

    public DndHeaderAdapter(DndListView dndListView, ListAdapter adapter)
    {
        super(null, null, adapter);
        this.dndListView = dndListView;
        this.wrappedAdapter = adapter;
    }

    public final ListAdapter getWrappedAdapter()
    {
        return wrappedAdapter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        RelativeLayout v;

        AbsListView.LayoutParams params;

        if (convertView != null)
        {
            v = (RelativeLayout) convertView;

            View oldView = v.getChildAt(0);

            // The wrapped adapter gets the old child to recycle; if it returns a different view,
            // that view replaces the old one and the tag is refreshed.
            View newView = wrappedAdapter.getView(position, oldView, dndListView);

            if (newView != oldView)
            {
                v.removeViewAt(0);
                v.addView(newView);
                // The tag is null when the item has no R.id.drag view.
                v.setTag(newView.findViewById(R.id.drag));
            }
        }
        else
        {
            // Shared by the container and the child, so both fill the row width and wrap their
            // height.
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            v = new RelativeLayout(dndListView.getContext());

            v.setLayoutParams(params);

            View child = wrappedAdapter.getView(position, null, dndListView);
            child.setLayoutParams(params);

            v.addView(child);
            v.setTag(child.findViewById(R.id.drag));
        }

        dndListView.adjustItem(position + dndListView.getHeaderViewsCount(), v);

        return v;
    }
}
