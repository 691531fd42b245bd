package com.rallabex.foobarcon.base;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Starts the previous track on the remote client, then refreshes the service state.
 */
final class PreviousTrackTask extends SimpleTask
{
	final HideDrawerActivity activity;

	PreviousTrackTask(HideDrawerActivity a)
	{
		this.activity = a;
	}

	@Override public final void apply(FooRemoteClient client)
	{
		// The refresh follows startPrevious, so it reads the state after the skip.
		client.startPrevious();
		FooControlService.resume();
	}
}
