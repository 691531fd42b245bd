package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

// Spinner that also notifies an item click listener whenever a selection is set
public class CustomSpinner extends Spinner {
	private AdapterView.OnItemClickListener itemClickListener;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSpinner(final Context context, final AttributeSet attrs,
			final int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	public void setSelection(int position) {
		// Selecting programmatically also calls the click listener, with the adapter's id for the
		// position; the selection is laid out at once, so the listener gets the new view.
		super.setSelection(position, false);

		if (itemClickListener != null) {
			View selected = getSelectedView();
			// Assumes an adapter is set when a listener is present.
			itemClickListener.onItemClick(this, selected, position,
					getAdapter().getItemId(position));
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// The listener is kept here instead of passed to Spinner.
		itemClickListener = listener;
	}
}
