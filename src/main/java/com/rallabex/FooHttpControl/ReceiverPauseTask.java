/*
 * Toggles play and pause on the player through the client, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class ReceiverPauseTask extends SimpleTask {
	final FooReceiver owner;

	ReceiverPauseTask(FooReceiver this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.playOrPause();
		FooControlService.resume();
	}
}
