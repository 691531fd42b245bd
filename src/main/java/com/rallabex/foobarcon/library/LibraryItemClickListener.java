/*
 * Handles taps on the library list or grid. It refreshes the fragment's controller and does
 * nothing when there is none. Otherwise it opens the tapped item, or during selection only
 * refreshes the action mode.
 */
package com.rallabex.foobarcon.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.view.AbsListViewCompat;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener
{
	LibraryItemClickListener(LibraryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.server = FooControlService.getController();
		if (fragment.server == null) return;
		
		AbsListViewCompat absListView = AbsListViewCompat.create((AbsListView) parent);
		// setSelectionActive sets no choice mode when selection is off, so such a tap opens the
		// item; in single-choice mode a tap only checks a row.
		final boolean isSelected = absListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE;
		if (isSelected)
		{
			if (fragment.mContext.page != null)
			{
				fragment.mContext.page.onItemClick(view, position);
			}
			else
			{
				fragment.openEntry(position);
			}
		}
		else
		{
			fragment.mContext.selection.refreshActionMode();
		}
	}
	
	final LibraryFragment fragment;
}
