/*
 * Skips the remote player to the next track via the client, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class NextTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	NextTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startNext();
		FooControlService.resume();
	}
}
