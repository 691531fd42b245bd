package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.settings.SettingsActivity;

/**
 * Runs a volume change (alternate) or a seek by a delta.
 */
final class PlayerCommandTask extends ServiceTask {
	final AlbumArtFragment owner;
	final boolean alternate;
	final int position;
	PlayerCommandTask(AlbumArtFragment fragment, boolean alternate, int pos) {
		owner = fragment;
		this.alternate = alternate;
		position = pos;
	}

	@Override public Object execute(FooRemoteClient client) {
		if (alternate) {
			if (SettingsActivity.isLinearVolume()) {
				client.adjustVolume(position);
			} else {
				client.adjustVolumeDb(position);
			}
			// Result 1 means a volume change and 2 a seek; both refresh the player state.
			return 1;
		} else {
			client.seekDelta(position);
			return 2;
		}
	}

	@Override public void handleResult(Object ret) {
		Integer code = (Integer) ret;
		if ((code != null) && (code > 0)) {
			FooControlService.resume();
			if (code == 1) {
				owner.onCommandSuccess();
			} else {
				owner.onCommandAlternate();
			}
		}
		// Cleared even when the command fails, so that later commands are not blocked.
		owner.pendingLoad = false;
	}
}
