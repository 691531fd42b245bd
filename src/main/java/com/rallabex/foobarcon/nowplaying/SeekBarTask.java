package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.settings.SettingsActivity;

/**
 * Sends the seek bar's value: a position in percent, or the volume (linear or through the dB
 * curve).
 */
final class SeekBarTask extends SimpleTask {
	final boolean volume;
	final int progress;

	SeekBarTask(boolean volume, int progress) {
		this.volume = volume;
		this.progress = progress;
	}

	@Override
	public final void apply(FooRemoteClient client) {
		if (!volume) {
			client.seek(progress);
		} else if (SettingsActivity.isLinearVolume()) {
			client.setVolume(progress);
		} else {
			// The dB path runs only when linear volume is off; the fragment converts the bar
			// value.
			client.setVolumeDb(NowPlayingCmdFragment.progressToDb(progress));
		}
		// Every branch ends by resuming the service.
		FooControlService.resume();
	}
}
