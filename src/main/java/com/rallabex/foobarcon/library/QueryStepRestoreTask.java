package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Gives the client session back the query step saved by the activity.
 */
final class QueryStepRestoreTask extends SimpleTask
{
	QueryStepRestoreTask(LibraryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void apply(FooRemoteClient session)
	{
		// The step is read when the task runs, not when it was created.
		session.setQueryStep(activity.queryStep);
	}

	final LibraryActivity activity;
}
