/*
 * Moves the remote player to the previous track via the client, then calls
 * FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class PrevTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	PrevTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startPrevious();
		FooControlService.resume();
	}
}
