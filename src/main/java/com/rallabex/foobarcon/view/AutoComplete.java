/*
 * Shows a tag's stored search history as drop-down suggestions, and can prefill the field with the
 * first entry or with a given text. Filtering is held off through enoughToFilter until filterReady
 * is set. That happens either through enableFiltering or through a DelayedFilterHandler posted 100
 * ms after a non-empty history loads, so prefilled text does not open the drop-down. updateQuery
 * writes back to the store opened by the last load.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.util.SearchHistory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Auto-complete field whose suggestions come from a stored search history.
 * Filtering only starts once it has been enabled.
 */
public class AutoComplete extends MaterialAutoCompleteTextView {
	// stored search history used for the suggestions
	private SearchHistory suggestionStore;

	@Override
	public boolean enoughToFilter() {
		// Text length is ignored: suggestions filter on any input once ready, and never before.
		return filterReady;
	}

	// set once the suggestions may be filtered
	boolean filterReady;

	public AutoComplete(Context context) {
		super(context);
	}

	public AutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void loadSuggestions(final Context context, final String tag) {
		this.showSuggestions(context, tag, true, null);
	}
	public final void loadSuggestionsAndSelect(Context context,String tag,String selected){
		this.showSuggestions(context, tag, false, selected);
	};

	private void showSuggestions(Context context, final String tag,
			boolean selectFirstItem, String text) {
		// Each load opens a fresh store for the tag; updateQuery does nothing until one exists.
		suggestionStore = new SearchHistory(context, tag);
		String[] suggestions = suggestionStore.getItems();
		SelectableListAdapter<String> adapter = new SelectableListAdapter<String>(
				context, R.layout.simple_dropdown_item_1line, 0,
				new ArrayList<String>(Arrays.asList(suggestions)));
		setAdapter(adapter);
		if (suggestions.length > 0) {
			if(selectFirstItem){
				setText(suggestions[0]);
				selectAll();
			}
			// Runs after the first-item branch, so a non-empty text wins; selectAll lets typing
			// replace it.
			if(!TextUtils.isEmpty(text)){
				setText(text);
				selectAll();	
			}
			// With an empty history no handler is posted, and filtering waits for enableFiltering.
			new DelayedFilterHandler(this).sendEmptyMessageDelayed(0, 100);

		}

	}

	public final void updateQuery(String input) {
		if (this.suggestionStore != null) {
			this.suggestionStore.addItem(input);
		}
	}

	public final void enableFiltering() {
		this.filterReady = true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
