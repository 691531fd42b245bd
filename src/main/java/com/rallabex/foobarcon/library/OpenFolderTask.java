/*
 * Sets the session's query step to an entry's path. When that reports true, it opens a list page
 * for the entry, using the entry's title as settings prefix.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;

final class OpenFolderTask extends ServiceTask
{
	OpenFolderTask(LibraryFragment fragment, String path,
				   int position)
	{
		this.fragment = fragment;
		this.path = path;
		this.position = position;
	}
	
	@Override
	public final void handleResult(Object payload)
	{
		Boolean loaded = (Boolean) payload;
		// A null or false payload leaves the fragment on its current view.
		if (loaded != null && loaded)
		{
			fragment.mContext.settingsPrefix = fragment.entries.get(position).toString();
			fragment.mContext.page = new LibraryListController(fragment.mContext, fragment);
		}
	}
	
	@Override
	public final Object execute(FooRemoteClient session)
	{
		session.setQueryStep(path);
		return Boolean.TRUE;
	}
	
	final LibraryFragment fragment;
	
	final String path;
	
	final int position;
}
