/*
 * Base for listeners fed by PollHandler. The poll thread copies status and playlist data into
 * private snapshots and posts numbered messages, and handleMessage turns those into PlayerListener
 * callbacks on this handler's thread. configure sets the requested poll interval and whether full
 * data is wanted.
 */
package com.rallabex.FooHttpControl;

import android.os.Handler;
import android.os.Message;

public abstract class StateHandler extends Handler implements PlayerListener {
	private int interval;
	/**
	 * Reused snapshots, overwritten in place by each publish call.
	 */
	private PlaylistState playlistCopy = new PlaylistState();
	private PlaybackState statusSnapshot = new PlaybackState();
	/**
	 * needsUpdate requests full status fields and keeps the one-second tick running; dirty is set
	 * when the album art changes.
	 */
	boolean needsUpdate;
	private boolean hasTrackInfo;
	boolean dirty = true;

	public final void configure(int interval, boolean needsUpdate) {
		this.interval = interval;
		this.needsUpdate = needsUpdate;
		this.hasTrackInfo = false;
		this.dirty = true;
	}

	public final int getInterval() {
		return interval;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// dirty is cleared only when onItemChanged returns true while track info was present.
			if (this.onItemChanged(this.statusSnapshot, this.dirty) && hasTrackInfo) {
				this.dirty = false;
			} else {
				return;
			}
			return;
		case 1:
			this.onPlaylistUpdated(this.playlistCopy);
			return;
		case 2:
		default:
			// Message 2 and unknown codes are ignored.
			break;
		case 3:
			this.onConnectingChanged(msg.arg1 != 0, (String) msg.obj);
			return;
		case 4:
			this.onConnected();
			return;
		case 5:
			this.onDisconnected(msg.arg1 != 0);
			return;
		case 6:
			this.onConnectionRetry(msg.arg1, msg.arg2, (String) msg.obj);
			return;
		case 7:
			this.onLoginRefused();
			break;
		}
	}

	/**
	 * Extra fields are copied only for full-update listeners; hasTrackInfo records whether track
	 * JSON existed.
	 */
	final void publishStatus(PlaybackState player, Object trackInfo) {
		PlaybackState dst = statusSnapshot;
		boolean fullUpdate = this.needsUpdate;
		dst.albumArt = player.albumArt;
		dst.title = player.title;
		dst.artist = player.artist;
		dst.album = player.album;
		dst.playing = player.playing;
		dst.stopped = player.stopped;
		dst.elapsed = player.elapsed;
		dst.length = player.length;
		if (fullUpdate) {
			dst.composer = player.composer;
			dst.lengthText = player.lengthText;
			dst.volume = player.volume;
			dst.volumeDb = player.volumeDb;
			dst.order = player.order;
		}
		this.hasTrackInfo = trackInfo != null;
		this.sendMessage(Message.obtain(this, 0));
	}

	final void publishPlaylist(PlaylistState info) {
		PlaylistState dst = this.playlistCopy;
		dst.activeIndex = info.activeIndex;
		dst.playingIndex = info.playingIndex;
		dst.songIndex = info.songIndex;
		dst.playlistsChanged = info.playlistsChanged;
		dst.playingIndexChanged = info.playingIndexChanged;
		dst.activeIndexChanged = info.activeIndexChanged;
		dst.songIndexChanged = info.songIndexChanged;
		this.sendMessage(Message.obtain(this, 1));
	}

	final void postConnectingChanged(boolean connecting, String host) {
		// The connecting flag travels as arg1 (1 or 0) and the host as obj.
		this.sendMessage(Message.obtain(this, 3, connecting ? 1 : 0, 0, host));
	}

	final void postConnected() {
		this.sendMessage(Message.obtain(this, 4));
	}

	final void postDisconnected(boolean idle) {
		this.sendMessage(Message.obtain(this, 5, idle ? 1 : 0, 0));
	}

	final void postConnectionRetry(int errorCount, int maxRetries, String host) {
		this.sendMessage(Message.obtain(this, 6, errorCount, maxRetries, host));
	}
}
