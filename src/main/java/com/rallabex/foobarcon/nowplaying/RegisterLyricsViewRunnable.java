package com.rallabex.foobarcon.nowplaying;

/**
 * Holds the fragment so that a posted run can register the lyrics view later.
 */
final class RegisterLyricsViewRunnable implements Runnable {
	final AlbumArtFragment owner;
	RegisterLyricsViewRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		// Tries again to register the lyrics view.
		owner.registerLyricsView();
	}
}
