/*
 * Turns playback-state callbacks into notification updates on its MusicNotification, and skips a
 * redraw when nothing shown would change.
 */
package com.rallabex.FooHttpControl;

final class PlaybackListener extends StateHandler {
    final MusicNotification owner;
	private String lastText = "";
	private String lastTitle = "";
	private String lastAlbum = "";
    /**
     * -1 never equals the 0 or 1 computed for playing, so the first item change after start, and
     * after each status notification, always redraws.
     */
    private int lastMode = -1;

    PlaybackListener(MusicNotification owner) {
        this.owner = owner;
    }

	@Override
	public final boolean onItemChanged(PlaybackState ps, boolean sameItem) {
        if(owner.stopped) {
            return true;
        }
        if(ps == null) {
            return true;
        }
		String text = owner.stoppedText;
		String title = "";
		String album = "";
		String coverPath = ps.albumArt;
		// 1 while playing, 0 otherwise
		int playing = ps.playing ? 1 : 0;
		// A stopped player shows the stopped text with an empty title and album and no cover; a
		// null artist falls back to the same text.
		if(!ps.stopped) {
			text = ps.artist;
            title = ps.title;
			album = ps.album;
		} else {
			coverPath = null;
		}
		if(text == null) {
			text = owner.stoppedText;
		}
		if(title == null) {
			title = "";
		}
		if(album == null) {
			album = "";
		}
		// Redraws when title, artist, album or play state differ from the last drawn values, or
		// whenever sameItem is true; the remembered values are updated before the load.
		if(!(title.equals(lastTitle) && text.equals(lastText) &&
                album.equals(lastAlbum) && playing == lastMode) || sameItem) {

			lastTitle = title;
			lastText = text;
			lastAlbum = album;
			lastMode = playing;

			owner.loadCoverAndNotify(lastTitle, lastText, lastAlbum, lastMode, coverPath);
		}
		return true;
	}

	@Override
	public final void onConnectingChanged(boolean connecting, String text) {
        if(owner.stopped) {
            return;
        }
        // Only the start of a connection attempt posts the status view.
        if(!connecting) {
            return;
        }
		owner.showStatusNotification(text);
		lastMode = -1;
	}

	@Override
	public final void onConnectionRetry(int errorCount, int maxRetries, String text) {
        if(owner.stopped) {
            return;
        }
		owner.showStatusNotification(text);
		lastMode = -1;
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onLoginRefused() {
	}

	@Override
	public final void onPlaylistUpdated(PlaylistState state) {
	}

	@Override
	public final void onDisconnected(boolean idle) {
	}

}
