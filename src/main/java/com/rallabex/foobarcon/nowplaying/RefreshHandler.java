package com.rallabex.foobarcon.nowplaying;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 shows the empty view in place of the list; the load task posts it one second later when
 * nothing is playing.
 */
final class RefreshHandler extends Handler {
	final PlaylistFragment fragment;

	RefreshHandler(PlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.showList(false);
	}
}
