/*
 * Filters the owning adapter's items by a typed query: every space-separated word must appear in
 * the item's toString, ignoring case and accents. The first run snapshots the full list into the
 * owner's allItems, and every later run filters that snapshot, so both narrowing and widening a
 * query work. publishResults swaps the owner's items, refreshes the owner if it is Refreshable,
 * and notifies the list. The owner's filtering flag set here is what getItemId uses to map ids
 * back to the full list.
 */
package com.rallabex.foobarcon.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class ItemFilter extends android.widget.Filter {
	ItemFilter(SelectableListAdapter adapter) {
		owner = adapter;
	}
	final SelectableListAdapter owner;

	/**
	 * Compiled on first use and reused for every later call.
	 */
	private Pattern diacriticsPattern;

	private String stripAccents(String str) {
		if (diacriticsPattern == null)
			diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

	    // NFD splits an accented letter into its base letter and combining marks, and the marks
	    // are then removed; for example "Café" becomes "Cafe".
	    return diacriticsPattern.matcher(Normalizer.normalize(str, Normalizer.Form.NFD)).replaceAll("");
	}

    @Override
    @SuppressWarnings("unchecked")
    protected final FilterResults performFiltering(CharSequence constraint) {
        String filterString, filterableString;
        String[] filterStrings;

        FilterResults results = new FilterResults();

        // The snapshot is taken once; after that allItems holds the unfiltered list even while
        // items holds a filtered one.
        if(owner.allItems == null) {
        	owner.allItems = new ArrayList<Object>(owner.items);
        }

        // A null or empty constraint restores the full snapshot and clears the filtering flag.
        if (TextUtils.isEmpty(constraint)) {
        	owner.filtering = false;
        	results.values = owner.allItems;
        	results.count = owner.allItems.size();

        } else {
        	owner.filtering = true;

        	filterString = stripAccents(constraint.toString());

            filterString = filterString.toLowerCase();
            // Repeated spaces produce empty words, and an empty word is contained in every string,
            // so it never excludes an item.
            filterStrings = filterString.split(" ");

            Object value;

            int filterStringsLength = filterStrings.length;
            int count = owner.allItems.size();

            ArrayList<Object> newValues = new ArrayList<Object>();

            for (int i = 0; i < count; i++) {
                value = owner.allItems.get(i);

                filterableString = stripAccents(value.toString());
                filterableString = filterableString.toLowerCase();

                boolean matchesAll = true;

                for (int k = 0; k < filterStringsLength; k++) {
                	String checkFor = filterStrings[k];
                    // For example, the query "beat abb" keeps "The Beatles - Abbey Road" but drops
                    // "Beat It", which has no "abb".
                    if (!filterableString.contains(checkFor.trim())) {
                    	matchesAll = false;
                        break;
                    }
                }

                if (matchesAll) {
                	newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Only items is replaced; allItems keeps the full set for the next run.
        owner.items = (List) results.values;

        if (owner instanceof Refreshable) {
        	((Refreshable)owner).refresh();
        }

        // An empty result invalidates the data set instead of reporting a change.
        if (results.count > 0)
        	owner.notifyDataSetChanged();
        else
        	owner.notifyDataSetInvalidated();
    }
}
