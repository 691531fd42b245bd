package com.rallabex.foobarcon.nowplaying;

import android.widget.SeekBar;

import com.rallabex.FooHttpControl.FooRemoteClient;

/**
 * The bar seeks, or sets the volume while it shows the volume; the value goes out when the drag
 * ends.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final NowPlayingCmdFragment fragment;

	SeekListener(NowPlayingCmdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Keeps the player state from moving the bar under the finger.
		fragment.seekDragging = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		fragment.seekDragging = false;
		// showingVolume is read at release, so the task targets whatever the bar shows then.
		FooRemoteClient.executeTask(new SeekBarTask(fragment.showingVolume, seekBar.getProgress()));
	}
}
