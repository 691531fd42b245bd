/*
 * Goes to the previous track for FooReceiver, then calls FooControlService.resume().
 */
package com.rallabex.FooHttpControl;

final class ReceiverPrevTask extends SimpleTask {
	final FooReceiver owner;

	ReceiverPrevTask(FooReceiver this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startPrevious();
		FooControlService.resume();
	}
}
