/*
 * Callbacks through which a player client reports track and playlist changes, connection attempts
 * and retries, login refusal and disconnection.
 */
package com.rallabex.FooHttpControl;

public interface PlayerListener {
	public boolean onItemChanged(PlaybackState track, boolean changed);

	public void onConnectionRetry(int errorCount, int maxRetries, String host);

	public void onPlaylistUpdated(PlaylistState pl);

	public void onDisconnected(boolean idle);

	public void onConnectingChanged(boolean connecting, String host);

	public void onConnected();

	public void onLoginRefused();
}
