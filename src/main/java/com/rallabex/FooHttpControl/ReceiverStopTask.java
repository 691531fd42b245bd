/*
 * Stops playback for FooReceiver, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class ReceiverStopTask extends SimpleTask {
	final FooReceiver owner;

	ReceiverStopTask(FooReceiver this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.stop();
		FooControlService.resume();
	}
}
