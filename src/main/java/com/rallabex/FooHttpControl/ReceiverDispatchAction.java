/*
 * Turns a broadcast action into a remote command when onConnected fires. The sync action resumes
 * the service, playback actions run as client tasks, and volume actions step the volume. Any other
 * action is ignored.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.content.Intent;

final class ReceiverDispatchAction extends EmptyCallbacks {
	final FooReceiver receiver;
	final String action;
	final Context context;
	final Intent intent;

	ReceiverDispatchAction(FooReceiver receiver, String action, Context context, Intent intent) {
		this.receiver = receiver;
		this.action = action;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void onConnected() {
		// Nothing is done while the service has no controller.
		if (FooControlService.getController() == null) {
			return;
		}
		if (action.equals(FooReceiver.ACTION_SERVICE_SYNC)) {
			FooControlService.resume();
		} else {
			if (action.equals(FooReceiver.ACTION_MUSIC_RANDOM)) {
				FooRemoteClient.executeTask(new RandomTask(this));
			} else {
				if (action.equals(FooReceiver.ACTION_PLAY_PAUSE)) {
					FooRemoteClient.executeTask(new PauseTask(this));
				} else if (action.equals(FooReceiver.ACTION_NEXT_TRACK)) {
					FooRemoteClient.executeTask(new NextTask(this));
				} else if (action.equals("com.rallabex.FooHttpControl.action.MUSIC_STOP")) {
					FooRemoteClient.executeTask(new StopTask(this));
				} else if (action.equals(FooReceiver.ACTION_PREVIOUS_TRACK)) {
					FooRemoteClient.executeTask(new PrevTask(this));
				} else if (action.equals(FooReceiver.ACTION_VOLUME_UP)) {
					// The step comes from the intent's "option" extra, default 5, and the same
					// value is passed as the decibel amount.
					int step = intent.getIntExtra("option", 5);
					UtilFooControl.changeVolume(context, true, step, step);
				} else if (action.equals(FooReceiver.ACTION_VOLUME_DOWN)) {
					int step = intent.getIntExtra("option", 5);
					UtilFooControl.changeVolume(context, false, step, step);
				}
			}
		}
	}
}
