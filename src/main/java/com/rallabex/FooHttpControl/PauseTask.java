/*
 * Toggles play/pause on the remote player via the client, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class PauseTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	PauseTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.playOrPause();
		FooControlService.resume();
	}
}
