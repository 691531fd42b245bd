package com.rallabex.FooHttpControl;

public interface PlayerListener {
	/**
	 * The returned flag is left to the implementer; changed reports whether the track differs.
	 */
	public boolean onItemChanged(PlaybackState track, boolean changed);

	public void onError(int requestid, int errorid, String message);

	public void onPlaylistUpdated(PlaylistState pl);

	public void onMuteChanged(boolean muted);

	public void onStatusChanged(boolean playing, String message);

	public void onConnected();

	public void onDisconnected();
}
