/*
 * Shows a list of ColumnProvider items in rows, where each TextView id in the given array receives
 * the text of one column, in array order. A row is inflated once and then reused. Its TextViews
 * are cached in a ViewHolder stored as the row's tag, so a recycled row skips the findViewById
 * lookups.
 */
package com.rallabex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

import java.util.ArrayList;
import java.util.List;

public final class ColumnAdapter<T extends ColumnProvider> extends BaseAdapter {

    private final LayoutInflater   inflater;
    private final int              layoutResId;
    private final int[]            textViewIds;
    private final int              imageViewId;
    private final Context		   context;
	protected List<T> items = new ArrayList<>();

    /**
     * Every row uses the same layout resource, and textViewIds[i] names the TextView that receives
     * column i.
     */
    private ColumnAdapter(Context context, int[] textViewIds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.list_item_track_info;
        this.textViewIds = textViewIds;
        this.imageViewId = 0;
    }

    public ColumnAdapter(Context context, int[] textViewIds, List<T> items) {
		this(context, textViewIds);
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
    public final int getCount() {
        return items.size();
    }


    @Override
    public final Object getItem(int i) {
        return getItemAt(i);
    }


	private T getItemAt(int i) {
        return items.get(i);
    }


    @Override
    public final long getItemId(int position) {
        // Item ids are plain positions, so they change whenever items are inserted or removed
        // before them.
        return position;
    }


    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownLayout);
    }

    private int dropDownLayout;


    /**
     * getView and getDropDownView share bindView and differ only in the layout used when a new row
     * has to be inflated.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, layoutResId);
    }


    private View bindView(int position, View convertView, ViewGroup parent, int layoutResId) {
        ViewHolder viewHolder;

        // Only a missing convertView is inflated. A recycled one must come from this adapter,
        // because its tag is cast to ViewHolder and indexed by the same number of TextViews.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder(this);
            viewHolder.texts = new TextView[textViewIds.length];
            int i = 0;

            for (int textViewId : textViewIds) {
                viewHolder.texts[i++] = (TextView) convertView.findViewById(textViewId);
            }

            if (imageViewId != 0) {
                viewHolder.icon = (ImageView) convertView.findViewById(imageViewId);
            }

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ColumnProvider item = getItemAt(position);

        // Every column is written on each bind, so a recycled row keeps no text from its previous
        // item.
        for (int i = 0; i < textViewIds.length; i++) {
            viewHolder.texts[i].setText(item.getColumnText(i));
        }

        if (imageViewId != 0) {
            viewHolder.icon.setImageBitmap(null);
        }

        return convertView;
    }
}
