/*
 * A task run through FooRemoteClient.executeTask: apply disconnects the client, and onComplete and
 * handleResult each stop the service and finish the held activity through
 * FooBaseActivity.stopServiceAndFinish.
 */
package com.rallabex.foobarcon.base;

import android.app.Activity;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class ActivityFinishCallback extends SimpleTask
{
	final Activity activity;

	ActivityFinishCallback(Activity a)
	{
		this.activity = a;
	}

	@Override public final void onComplete()
	{
		FooBaseActivity.stopServiceAndFinish(this.activity);
	}

	@Override public final void apply(FooRemoteClient client)
	{
		client.disconnect();
	}

	@Override public final void handleResult(Object callbackData)
	{
		FooBaseActivity.stopServiceAndFinish(activity);
	}
}
