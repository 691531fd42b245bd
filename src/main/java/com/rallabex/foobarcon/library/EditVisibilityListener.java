/*
 * Hides the query-step editing layout inside the anchor view while the checkbox is checked, and
 * shows it again when it is unchecked.
 */
package com.rallabex.foobarcon.library;

import android.view.View;
import android.widget.CompoundButton;

import com.rallabex.foobarcon.R;

final class EditVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
	EditVisibilityListener(CustomQueryDialog fragment, View anchor)
	{
		this.fragment = fragment;
		this.anchor = anchor;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked)
	{
		// The layout is looked up on every change, so the anchor has to contain R.id.layout_edit.
		anchor.findViewById(R.id.layout_edit).setVisibility(
			isChecked ? View.GONE : View.VISIBLE);
	}
	
	final CustomQueryDialog fragment;
	final View anchor;
}
