/*
 * Runs when deletion of a custom query is confirmed. It removes the stored query at the captured
 * position, then keeps the list's checked row inside the shortened list.
 */
package com.rallabex.foobarcon.library;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

final class DeleteQueryListener implements DialogInterface.OnClickListener
{
	DeleteQueryListener(LibraryActionCallback callbacks, int position)
	{
		this.callbacks = callbacks;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		callbacks.fragment.queryStore.removeQuery(position);
		// If the checked row now lies past the end, the check moves to the new last row and the
		// action mode is refreshed. For example, row 3 checked in a list shrunk to 3 entries moves
		// to row 2. Otherwise only the adapter is told to redraw.
		if (callbacks.fragment.mContext.listView.getCheckedItemPosition()
				>= callbacks.fragment.entries.size())
		{
			callbacks.fragment.mContext.listView.setItemChecked(
				callbacks.fragment.entries.size() - 1, true);
			callbacks.fragment.mContext.selection.refreshActionMode();
		}
		else
		{
			((BaseAdapter) callbacks.fragment.mContext.listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	final LibraryActionCallback callbacks;
	final int position;
}
