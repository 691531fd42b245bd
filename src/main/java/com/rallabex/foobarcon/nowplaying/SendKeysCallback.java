/*
 * Remote task that sends one stored key sequence string through the client's sendKey.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class SendKeysCallback extends SimpleTask {
	final SendKeysDialogFragment fragment;
	final String keys;

	SendKeysCallback(SendKeysDialogFragment fragment, String keys) {
		this.fragment = fragment;
		this.keys = keys;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		client.sendKey(this.keys);
	}
}
