/*
 * Remote task that deletes the fragment's selected positions under its lock. On completion it
 * shows an undo snackbar that reloads the playlist and saves the first visible row, so the next
 * load scrolls back there. It then resumes the control service.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

final class RemoveTrackCallback extends SimpleTask {
	final PlaylistActionCallback parent;

	RemoveTrackCallback(PlaylistActionCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void handleResult(Object result) {
		onComplete();
	}

	@Override
	public final void apply(FooRemoteClient client) {
		synchronized (parent.fragment.lock) {
			client.deleteItems(parent.fragment.playlistSelection.getSelectedPositions());
		}
	}

	@Override
	public final void onComplete() {
		PlaylistSnackbar.showUndoMessage(parent.fragment.activity, R.string.playlist_item_removed, parent.fragment.lock, new RefreshPlaylistRunnable(this));
		parent.fragment.selectedPosition = parent.fragment.listView.getFirstVisiblePosition();
		FooControlService.resume();
	}
}
