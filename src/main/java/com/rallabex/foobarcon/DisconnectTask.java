/*
 * Remote task run when a disconnect is confirmed. It asks the server to hide its queue and, if a
 * host is set, sends that host a power request. On a result it stops the service and finishes the
 * listener's activity.
 */
package com.rallabex.foobarcon;

import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.base.FooBaseActivity;

final class DisconnectTask extends SimpleTask {
    private final ServerDisconnectListener listener;

    DisconnectTask(final ServerDisconnectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleResult(Object result) {
		onComplete();
	}

    @Override
    public final void apply(final FooRemoteClient foobar) {
        foobar.setQueueHide(true);
        if (!TextUtils.isEmpty(this.listener.host)) {
            foobar.power(this.listener.host);
        }
    }

	@Override
	public final void onComplete() {
        FooBaseActivity.stopServiceAndFinish(this.listener.activity);
	}
}
