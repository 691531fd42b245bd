/*
 * Opens a popup of query-edit actions anchored at the tapped step button; the menu listener keeps
 * that button to find the step field to change.
 */
package com.rallabex.foobarcon.library;

import androidx.appcompat.widget.PopupMenu;
import android.view.View;

import com.rallabex.foobarcon.R;

final class QueryEditClickListener implements View.OnClickListener
{
	QueryEditClickListener(CustomQueryDialog fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		PopupMenu menu = new PopupMenu(fragment.getActivity(), v);
		menu.inflate(R.menu.context_query_edit);
		
		menu.setOnMenuItemClickListener(new QueryEditMenuListener(this, v));
		menu.show();
	}
	
	final CustomQueryDialog fragment;
}
