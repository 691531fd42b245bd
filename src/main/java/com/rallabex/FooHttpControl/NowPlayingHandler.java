/*
 * Posts a ShowNowPlayingEvent on the default EventBus when its message arrives, but only if it was
 * built as forced or the auto now-playing preference is on; UtilFooControl sends it one second
 * late.
 */
package com.rallabex.FooHttpControl;

import android.os.Handler;
import android.os.Message;

import com.rallabex.foobarcon.e.ShowNowPlayingEvent;
import com.rallabex.util.AppPrefs;

final class NowPlayingHandler extends Handler {
	final boolean forced;

	NowPlayingHandler(boolean forced) {
		this.forced = forced;
	}

	@Override
	public final void handleMessage(Message message) {
		if (this.forced || AppPrefs.getInstance().getBoolean("preferences_auto_nowplaying", false)) {
			de.greenrobot.event.EventBus.getDefault().post(new ShowNowPlayingEvent());
		}

	}
}
