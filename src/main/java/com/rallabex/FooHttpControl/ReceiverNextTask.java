/*
 * Skips to the next track for FooReceiver, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class ReceiverNextTask extends SimpleTask {
	final FooReceiver owner;

	ReceiverNextTask(FooReceiver this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startNext();
		FooControlService.resume();
	}
}
