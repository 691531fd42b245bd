/*
 * Shows each item of a reorderable list as a row with its label and a check box. One shared
 * listener keeps each check box and its item in sync by reading the item from the box's tag.
 */
package com.rallabex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

import java.util.ArrayList;

final class ListDndAdapter extends BaseAdapter {
    private ArrayList<DndItem> items;
    final ListDndPreference preference;
    private LayoutInflater inflater;
    private CompoundButton.OnCheckedChangeListener checkListener = new ListDndCheckChangeListener(this);

    ListDndAdapter(ListDndPreference preference, ArrayList<DndItem> items) {
        this.preference = preference;
        inflater = (LayoutInflater) preference.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(R.layout.listdnd_item, parent, false);
        DndItem item = (DndItem) getItem(position);
        ((TextView) view.findViewById(R.id.dragtext)).setText(item.label);
        final CheckBox dragCheck = (CheckBox) view.findViewById(R.id.dragcheck);
        // On a recycled row the listener is still attached, so the tag must point at the new item
        // before setChecked fires it; otherwise the previous item's state would be overwritten.
        dragCheck.setTag(item);
        dragCheck.setChecked(item.checked);
        dragCheck.setOnCheckedChangeListener(checkListener);
        return view;
    }
}
