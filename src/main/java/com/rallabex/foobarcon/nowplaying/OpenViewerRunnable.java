/*
 * Opens the document list for the fragment's activity through NowPlayingHelper.showDocuments.
 */
package com.rallabex.foobarcon.nowplaying;

final class OpenViewerRunnable implements Runnable {
	final AlbumArtFragment owner;
	OpenViewerRunnable(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void run() {
		NowPlayingHelper.showDocuments(owner.activity);
	}
}
