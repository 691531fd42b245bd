/*
 * Writes an edited title and query back to the stored query at a fixed position, then tells the
 * list adapter to redraw.
 */
package com.rallabex.foobarcon.library;

import android.widget.BaseAdapter;

final class EditQueryCallback implements QueryResultCallback
{
	EditQueryCallback(LibraryActionCallback callbacks, int position)
	{
		this.callbacks = callbacks;
		this.position = position;
	}
	
	@Override
	public final void onQueryResult(String title, String query)
	{
		callbacks.fragment.queryStore.updateQuery(position, title, query);
		((BaseAdapter) callbacks.fragment.mContext.listView.getAdapter()).notifyDataSetChanged();
	}
	
	final LibraryActionCallback callbacks;
	/**
	 * Row index captured when the edit dialog was opened.
	 */
	final int position;
}
