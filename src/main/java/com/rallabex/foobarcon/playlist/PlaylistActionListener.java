package com.rallabex.foobarcon.playlist;

/**
 * Callback for a playlist action, identified by an int code and the playlist name.
 */
public interface PlaylistActionListener {

    void onAction(int action, String playlistName);
}
