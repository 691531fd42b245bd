package com.rallabex.foobarcon.nowplaying;

final class ReloadRunnable implements Runnable {
	final AlbumArtFragment owner;
	ReloadRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		// Reloads lyrics for the current track.
		owner.loadLyrics();
	}
}
