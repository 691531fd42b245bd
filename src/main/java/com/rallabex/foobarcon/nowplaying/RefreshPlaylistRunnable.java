/*
 * Given to the undo snackbar by RemoveTrackCallback; when run, it reloads the fragment's current
 * playlist.
 */
package com.rallabex.foobarcon.nowplaying;

final class RefreshPlaylistRunnable implements Runnable {
	final RemoveTrackCallback parent;

	RefreshPlaylistRunnable(RemoveTrackCallback removeTrackCallback) {
		parent = removeTrackCallback;
	}

	@Override
	public final void run() {
		parent.parent.fragment.loadPlaylist(parent.parent.fragment.currentIndex);
	}
}
