/*
 * When the button is long-pressed, a new StopTask for the fragment is handed to
 * FooRemoteClient.executeTask.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

import com.rallabex.FooHttpControl.FooRemoteClient;

/**
 * A long press on play/pause stops playback.
 */
final class PlayPauseLongClickListener implements View.OnLongClickListener {
	final NowPlayingCmdFragment fragment;

	PlayPauseLongClickListener(NowPlayingCmdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		FooRemoteClient.executeTask(new StopTask(fragment));
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
