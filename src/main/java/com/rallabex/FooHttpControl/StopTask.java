package com.rallabex.FooHttpControl;

final class StopTask extends SimpleTask {
	final ReceiverDispatchAction owner;

	StopTask(ReceiverDispatchAction this_) {
		owner = this_;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.startRandom();
		FooControlService.resume();
	}
}
