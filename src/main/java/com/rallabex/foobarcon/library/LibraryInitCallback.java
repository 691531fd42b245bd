package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Points the client session at the activity's server URL.
 */
final class LibraryInitCallback extends SimpleTask
{
	LibraryInitCallback(LibraryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void apply(FooRemoteClient session)
	{
		session.setQuery(activity.serverUrl);
	}

	final LibraryActivity activity;
}
