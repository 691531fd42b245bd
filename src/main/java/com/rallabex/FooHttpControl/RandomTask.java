/*
 * Starts random playback on the player through the client, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class RandomTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	RandomTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startRandom();
		FooControlService.resume();
	}
}
