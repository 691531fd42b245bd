/*
 * Supplies the drawer's rows from a list of NavigationItems, drawing headers and normal items from
 * one layout that contains a header section and an item section. It converts between list
 * positions and selectable positions, counting only items that are enabled and not headers, so the
 * fragment can select and report items by selectable position. Row colors are read from the theme
 * and resources once, in the constructor. The parent ListView's checked state decides which row is
 * drawn as selected.
 */
package com.rallabex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for {@link NavigationItem}'s.
 */
public final class NavigationItemAdapter extends BaseAdapter {

    private List<NavigationItem> items = new ArrayList<NavigationItem>();

    private LayoutInflater       inflater;
    private Context              context;
    private int                  layoutId;
    private int                  colorEnabled;
    private int                  colorDisabled;
    private int                  colorSelected;

    public NavigationItemAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = R.layout.nav_item;

        try {
            TypedValue temp = new TypedValue();
            // With resolveRefs true, temp.data holds the resolved color of colorPrimary, which is
            // used for the selected row.
            this.context.getTheme().resolveAttribute(R.attr.colorPrimary, temp, true);
            this.colorSelected = temp.data;
            this.colorEnabled = this.context.getResources().getColor(R.color.item_enabled);
            this.colorDisabled = this.context.getResources().getColor(R.color.item_disabled);
        }
        catch (Resources.NotFoundException e) {
            // If any of the colors is missing, all three fall back to black so that rows still
            // draw.
            this.colorSelected = Color.BLACK;
            this.colorEnabled = Color.BLACK;
            this.colorDisabled = Color.BLACK;
        }
    }

    public final NavigationItemAdapter addItem(NavigationItem navigationItem) {
        items.add(navigationItem);
        // Returns the adapter so that calls can be chained.
        return this;
    }

    /**
     * Counts the enabled non-header items strictly before position. For header, A, disabled B, C,
     * position 3 gives 1, which is C's selectable index.
     */
    public final int countSelectableBefore(int position) {
        int count = 0;

        for (int i = 0; i < position; i++) {
            NavigationItem item = items.get(i);

            if (!item.isHeader()) {

                if (item.isEnabled()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Inverse of countSelectableBefore: it counts drawerPosition down at each enabled non-header
     * item and returns the list index where the count is 0. For header, A, disabled B, C,
     * drawerPosition 1 skips the header, counts down at A, skips B and returns 3 for C. If the
     * list runs out first, it returns items.size().
     */
    public final int toItemIndex(int drawerPosition) {
        int itemIndex = 0;

        for (NavigationItem item : items) {

            if (!item.isHeader() && item.isEnabled()) {

                if (drawerPosition == 0) {
                    return itemIndex;
                }
                else {
                    drawerPosition--;
                }

            }

            itemIndex++;
        }

        return itemIndex;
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
        return 0;
    }

    /**
     * Returns the first item whose non-null tag equals the argument according to that tag's
     * equals. Items without a tag are skipped, and null is returned when nothing matches.
     */
    public final Object findItemByTag(Object tag) {
        for (NavigationItem item : items) {

            Object t = item.getTag();

            if (t != null) {

                if (t.equals(tag)) {
                    return item;
                }

            }

        }

        return null;
    }

    private void bindItem(View itemView, NavigationItem item, boolean isSelected) {
        TextView text = (TextView) itemView.findViewById(android.R.id.text1);
        ImageView icon = (ImageView) itemView.findViewById(android.R.id.icon);
        int color = 0;

        // Selected takes priority over disabled, which takes priority over enabled, and the chosen
        // color tints both the title and the icon.
        if (isSelected) {
            color = colorSelected;
        }
        else if (!item.isEnabled()) {
            color = colorDisabled;
        }
        else {
            color = colorEnabled;
        }

        if (text != null) {
            text.setText(item.getTitle());
            text.setTextColor(color);
        }

        if (icon != null) {
            // An icon of 0 hides the icon view entirely.
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
                icon.setColorFilter(color);
                icon.setVisibility(View.VISIBLE);
            }
            else {
                icon.setVisibility(View.GONE);
            }

            icon.setEnabled(item.isEnabled());
        }

        itemView.setVisibility(View.VISIBLE);
        itemView.setClickable(!item.isEnabled());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so both sections are set below on every call: the unused section is
        // hidden, and bindItem makes the used one visible again.
        if (convertView == null) {

            convertView = inflater.inflate(layoutId, parent, false);

        }

        NavigationItem item = (NavigationItem) getItem(position);

        View itemLayout = convertView.findViewById(R.id.item_layout);
        View headerLayout = convertView.findViewById(R.id.header_layout);

        boolean isSelected = false;

        // The checked state comes from the ListView, which the fragment updates before it posts
        // the adapter refresh.
        if (parent instanceof ListView) {
            isSelected = ((ListView) parent).isItemChecked(position);
        }

        if (item.isHeader()) {

            if (itemLayout != null) {
                itemLayout.setVisibility(View.GONE);
            }

            if (headerLayout != null) {
                convertView.setClickable(true);
                bindItem(headerLayout, item, isSelected);
            }

        }
        else {

            if (headerLayout != null) {
                headerLayout.setVisibility(View.GONE);
            }

            if (itemLayout != null) {
                convertView.setClickable(false);
                bindItem(itemLayout, item, isSelected);
            }

        }

        return convertView;
    }

}
