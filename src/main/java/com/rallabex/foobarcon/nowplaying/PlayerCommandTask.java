/*
 * Runs on the remote client and reports back to AlbumArtFragment. execute returns 1 after a volume
 * change and 2 after a seek. handleResult uses that code to resume FooControlService and call
 * onVolumeChanged or onSeeked.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.settings.SettingsActivity;

/**
 * Runs a volume change or a seek by a delta.
 */
final class PlayerCommandTask extends ServiceTask {
	final AlbumArtFragment owner;
	final boolean volume;
	final int delta;
	PlayerCommandTask(AlbumArtFragment fragment, boolean volume, int delta) {
		owner = fragment;
		this.volume = volume;
		this.delta = delta;
	}

	@Override public Object execute(FooRemoteClient client) {
		if (volume) {
			// Volume deltas are sent as linear steps or as decibels, depending on the setting.
			if (SettingsActivity.isLinearVolume()) {
				client.adjustVolume(delta);
			} else {
				client.adjustVolumeDb(delta);
			}
			return 1;
		} else {
			client.seekDelta(delta);
			return 2;
		}
	}

	@Override public void handleResult(Object ret) {
		Integer code = (Integer) ret;
		if ((code != null) && (code > 0)) {
			FooControlService.resume();
			if (code == 1) {
				owner.onVolumeChanged();
			} else {
				owner.onSeeked();
			}
		}
		// Cleared whatever the result, so a null result still frees the fragment for its next
		// command.
		owner.commandRunning = false;
	}
}
