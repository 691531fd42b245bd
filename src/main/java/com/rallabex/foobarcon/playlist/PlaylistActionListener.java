package com.rallabex.foobarcon.playlist;

/**
 * Callback that gets a playlist's index and name, or -1 and null for none.
 */
public interface PlaylistActionListener {

    void onAction(int index, String playlistName);
}
