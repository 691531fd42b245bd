/*
 * Dialog click handler that queues a DisconnectTask for any button it is attached to. The task
 * reads this listener's host and activity when it runs.
 */
package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.DialogInterface;

import com.rallabex.FooHttpControl.FooRemoteClient;

final class ServerDisconnectListener implements DialogInterface.OnClickListener {
    final String host;
    final Activity activity;

    ServerDisconnectListener(final String host, final Activity activity) {
        this.host = host;
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		FooRemoteClient.executeTask(new DisconnectTask(this));
	}
}
