package com.rallabex.FooHttpControl;

final class ReceiverTimerTask extends SimpleTask {
	final FooReceiver owner;

	ReceiverTimerTask(FooReceiver this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.playOrPause();
		FooControlService.resume();
	}
}
