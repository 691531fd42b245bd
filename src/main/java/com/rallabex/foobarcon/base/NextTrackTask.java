package com.rallabex.foobarcon.base;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Starts the next track on the remote client, then refreshes the service state.
 */
final class NextTrackTask extends SimpleTask
{
	final HideDrawerActivity activity;

	NextTrackTask(HideDrawerActivity a)
	{
		this.activity = a;
	}

	@Override public final void apply(FooRemoteClient client)
	{
		// The refresh follows startNext, so it reads the state after the skip.
		client.startNext();
		FooControlService.resume();
	}
}
