/*
 * Opens the image viewer for the current track's images. When there is no controller or the remote
 * version code is below 9719, it only shows a warning toast.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class UpgradeRunnable implements Runnable {
	final AlbumArtFragment owner;
	UpgradeRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		if ((FooControlService.getController() == null) || (FooRemoteClient.getVersionCode() < 9719)) {
			Utils.showToastResource(owner.activity, R.string.upgrade_warning);
		} else {
			NowPlayingHelper.showImages(owner.activity);
		}
	}
}
