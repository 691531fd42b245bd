package com.rallabex.foobarcon.base;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Toggles play/pause on the remote client, then refreshes the service state.
 */
final class PlayPauseTask extends SimpleTask
{
	final HideDrawerActivity activity;

	PlayPauseTask(HideDrawerActivity a)
	{
		this.activity = a;
	}

	@Override public final void apply(FooRemoteClient client)
	{
		// The refresh follows playOrPause, so it reads the state after the toggle.
		client.playOrPause();
		FooControlService.resume();
	}
}
