/*
 * Adds alphabetical fast-scroll sections to a selectable list adapter. The index is built lazily
 * on the first getView, once the parent list is known, and it is rebuilt on each refresh, which
 * ItemFilter calls after it swaps the items. Until an index exists, the section methods answer
 * null or 0.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.QuickReturnListView;
import com.rallabex.util.AlphabetIndexer;

import java.util.List;

public final class IndexedListAdapter<T> extends SelectableListAdapter<T> implements SectionIndexer, Refreshable {
	/**
	 * Null until a getView call supplies an AbsListView parent; after that it is rebuilt from the
	 * current items on each refresh.
	 */
	private AlphabetIndexer<T> sectionIndexer;
	/**
	 * The parent captured in getView; buildIndex does nothing unless this is an AbsListView.
	 */
	private ViewGroup listParent;

	public IndexedListAdapter(Context context, int resourceId, List<T> items) {
		super(context, resourceId, R.id.title, items);
	}

	/**
	 * The byte argument only selects this overload, which uses the superclass defaults of
	 * R.id.title for the text view and R.id.icon for the icon view.
	 */
	public IndexedListAdapter(Context context, int resourceId, List<T> items, byte arbiraryOverloadDummy) {
		super(context, resourceId, items);
	}

	@Override
	public final Object[] getSections() {
		return sectionIndexer == null ? null : sectionIndexer.getSections();
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		return sectionIndexer == null ? 0 : sectionIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public final int getSectionForPosition(int position) {
		return sectionIndexer == null ? 0 : sectionIndexer.getSectionForPosition(position);
	}

	private void buildIndex() {
		if (listParent instanceof AbsListView) {
			sectionIndexer = new AlphabetIndexer<T>(items);

			AbsListView listView = (AbsListView)listParent;
			// Turning fast scroll off and then on again makes the list set up its scroller anew
			// against the rebuilt sections.
			listView.setFastScrollEnabled(false);
			listView.setFastScrollEnabled(true);

			if (listView instanceof QuickReturnListView) {
				QuickReturnListView quickListView = (QuickReturnListView)listView;
				int width = quickListView.getWidth();
				int height = quickListView.getHeight();
				// The size change is sent again at the view's current size after the index is
				// rebuilt.
				quickListView.dispatchSizeChanged(width, height, width, height);
			}
		}
	}

	@Override
	public final void refresh() {
		buildIndex();
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		// Builds only while no index exists; if the parent is not an AbsListView the index stays
		// null, so every later call tries again.
		if (sectionIndexer == null) {
			listParent = parent;
			buildIndex();
		}

        return super.getView(position, convertView, parent);
    }
}
