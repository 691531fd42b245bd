/*
 * Binds a list of arbitrary items to rows or grid cells: text from the item or its toString, an
 * icon for an IconItem, a checkbox for a CheckableItem, album art, a checked-state background and
 * a one-shot highlight. Filtering is delegated to ItemFilter, which swaps items, keeps the full
 * list in allItems and sets filtering; getItemId uses these to map positions back to stable ids.
 * reversed makes getItem read from the end. Text scale, the icon view id and the checkbox lookup
 * are applied only when a row is inflated, so changing them later affects only newly created rows.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.util.ThemeUtils;
import com.rallabex.view.GridViewCompat;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter<T> extends AlbumArtAdapter implements Filterable {

	private ItemFilter filter;
	/**
	 * The full unfiltered list; ItemFilter creates it on its first run, and it is null before
	 * that.
	 */
	ArrayList<T> allItems;
	protected List<T> items;
	private Context context;
	private LayoutInflater inflater;
	private int layoutResId;
	private boolean showCheckBoxes;
	private int textViewId;
	private int imageViewId;
	private boolean gridPadding;
	/**
	 * Grid column count, looked up on the first grid bind while it is 0 or less and kept
	 * afterwards.
	 */
	private int columns;
	/**
	 * Top padding for the first grid row, re-read from the activity on every notifyDataSetChanged.
	 */
	private int headerPadding;
	private boolean reversed;
	private float textScale;
	private View pendingAnimView;
	/**
	 * -1 means no highlight is pending.
	 */
	private int highlightPosition = -1;

	/**
	 * Set by ItemFilter; it is true while a non-empty constraint is applied.
	 */
	boolean filtering;

	public SelectableListAdapter(Context context, int layoutResId, int textViewId, List<T> items) {
		// No icon view is used, and a textViewId of 0 makes the inflated row itself the TextView.
		initAdapter(context, layoutResId, textViewId, 0, items);
	}

	public SelectableListAdapter(Context context, int layoutResId, List<T> items) {
		initAdapter(context, layoutResId, R.id.title, R.id.icon, items);
	}

	public final void setTextScale(float scale) {
		this.textScale = scale;
	}

	public final void setShowCheckBoxes(boolean showCheckBoxes) {
		this.showCheckBoxes = showCheckBoxes;
	}

	public final void setGridMode(boolean gridMode) {
		this.gridPadding = gridMode;
	}

	public final void setIconsEnabled(boolean enabled) {
		this.imageViewId = enabled ? R.id.icon : 0;
	}

	private void initAdapter(Context context, int layoutResId, int textViewId, int imageViewId, List<T> items) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResId;
		this.items = items;
		this.textViewId = textViewId;
		this.imageViewId = imageViewId;

		// The context must be a BaseActivity, or this cast throws ClassCastException.
		headerPadding = ((BaseActivity) this.context).getHeaderHeight();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new ItemFilter(this);

		return filter;
	}

	public final void clearPendingAnimation() {
		if (pendingAnimView != null) {
			pendingAnimView.clearAnimation();
			pendingAnimView = null;
		}
	}

	public final void setHighlightPosition(int position) {
		highlightPosition = position;
		notifyDataSetChanged();
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
    public int getCount() {
        return this.items.size();
    }

	@Override
    public T getItem(int position) {

        if (reversed == true) {
        	// For example, with 5 items, position 0 returns the item at index 4.
        	return items.get((items.size() - position - 1));
        }

        return this.items.get(position);

    }

	@Override
    public long getItemId(int position) {
		// While filtering, the id is the item's index in the full list, which stays the same
		// whatever the filter is; indexOf returns the first equal item's index, or -1.
		long index = filtering ? allItems.indexOf(getItem(position)) : position;

		// When reversed and not filtering, this maps the position back to its index in items; for
		// example, with 5 items, position 0 gets id 4.
		if (reversed == true && filtering == false) {
			index = (items.size() - index - 1);
		}

		return index;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// Re-reads the header height so the first row's padding follows changes in header size.
		headerPadding = ((BaseActivity) context).getHeaderHeight();
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		int layoutId = layoutResId;

        ListRowHolder holder = null;

        if (view == null) {
            view = this.inflater.inflate(layoutId, parent, false);

            holder = new ListRowHolder();

            if (textViewId == 0) {
            	holder.textView = (TextView) view;

            } else {
            	holder.textView = (TextView)view.findViewById(textViewId);
            }

            if (textScale != 0) {
            	// getTextSize returns pixels while setTextSize takes sp, so dividing by
            	// scaledDensity converts back; for example, 32 px with scale 1.5 at density 2
            	// gives 24 sp.
            	holder.textView.setTextSize(holder.textView.getTextSize() * textScale / context.getResources().getDisplayMetrics().scaledDensity);
            }

            if (imageViewId != 0) {
	            holder.imageView = (ImageView)view.findViewById(imageViewId);

	            if (holder.imageView != null)
	            	holder.imageView.setVisibility(View.VISIBLE);
            }

            holder.albumArt = (ImageView)view.findViewById(R.id.album_art);

            if (showCheckBoxes) {
            	holder.checkBox = (CheckBox)view.findViewById(R.id.check_box);

	            if (holder.checkBox != null) {
		        	// Every checkbox shares one listener, which finds its item through the
		        	// checkbox tag.
		        	holder.checkBox.setOnCheckedChangeListener(checkListener);
	            }
            }

            view.setTag(holder);

        } else {
            holder = (ListRowHolder)view.getTag();
        }

		// When a host is set, its choice mode and checked state are used; otherwise the parent
		// ListView's are.
		if (host != null) {
			if (host.getChoiceMode() != ListView.CHOICE_MODE_NONE)  {
				// 0 clears the background a recycled row kept from an earlier checked item.
				view.setBackgroundColor(host.isItemChecked(position) ? ThemeUtils.getSelectedItemColor(context) : 0);
				
			}
		} else {
			if (parent instanceof ListView) {
				ListView listView = (ListView)parent;

				if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE)  {
					view.setBackgroundColor(listView.isItemChecked(position) ? ThemeUtils.getSelectedItemColor(context) : 0);
				}
			}
		}

        T item = getItem(position);

        if (item instanceof CharSequence) {
	        holder.textView.setText((CharSequence)item);

        } else {
        	holder.textView.setText(item.toString());
        }

        if (item instanceof CheckableItem && holder.checkBox != null) {
    		if (showCheckBoxes) {
            	// The tag is set before setChecked, because setChecked fires ItemCheckListener,
            	// which would otherwise write this item's state into the item the row showed
            	// before.
            	holder.checkBox.setTag(item);
    			holder.checkBox.setVisibility(View.VISIBLE);
    			holder.checkBox.setChecked(((CheckableItem)item).isChecked());
    		} else {
    			holder.checkBox.setVisibility(View.GONE);
    		}
        }

        if (holder.imageView != null && item instanceof IconItem) {
        	IconItem iconItem = (IconItem)item;

        	int resId = iconItem.getIconResId();
        	holder.imageView.setImageResource(resId);
        	// A color filter of 0 replaces any tint left on a recycled icon.
        	holder.imageView.setColorFilter(iconItem.isTinted() ? ThemeUtils.getIconTintColor(context) : 0);
        }

        // The view is remembered so clearPendingAnimation can clear it, and resetting the position
        // keeps the highlight to one bind.
        if (highlightPosition == position) {
			ViewHighlighter.highlight(view);
			pendingAnimView = view;
			highlightPosition = -1;
        }

        if (holder.albumArt != null) {
        	attachView(holder.albumArt, position);
        }

        if (gridPadding) {
        	// The count is looked up only once; without a GridViewCompat host it stays 1.
        	if (columns <= 0) {
        		columns = 1;

        		if (host != null) {
        			AbsListView abs = host.getAbsListView();

        			if (abs instanceof GridViewCompat) {
        				columns = ((GridViewCompat)abs).getNumColumns();
        			}
        		}

    		}

    		// only the first row gets the header padding
    		int top = (columns >= 0 && position >= columns) ? 0 : headerPadding;
    		// Padding is set on every bind because cells are recycled; for example, with 3
    		// columns, positions 0 to 2 get headerPadding and position 3 onward gets 0.
    		view.setPadding(0, top, 0, 0);
        }

        return view;
    }

	private CompoundButton.OnCheckedChangeListener checkListener = new ItemCheckListener(this);
}
