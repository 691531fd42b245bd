/*
 * Takes the title and query confirmed in the custom query dialog and stores them as a new query.
 * It then checks the list's last row and refreshes the selection action mode.
 */
package com.rallabex.foobarcon.library;

final class AddQueryCallback implements QueryResultCallback
{
	AddQueryCallback(LibraryActionCallback callbacks)
	{
		this.callbacks = callbacks;
	}
	
	@Override
	public final void onQueryResult(String title, String query)
	{
		callbacks.fragment.queryStore.addQuery(title, query);
		// Checks the last row of entries as it stands after addQuery.
		callbacks.fragment.mContext.listView.setItemChecked(
			callbacks.fragment.entries.size() - 1, true);
		callbacks.fragment.mContext.selection.refreshActionMode();
	}
	
	final LibraryActionCallback callbacks;
}
