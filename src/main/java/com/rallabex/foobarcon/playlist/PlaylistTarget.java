package com.rallabex.foobarcon.playlist;

import android.app.Activity;

/**
 * The new name for the active playlist, with the lock its tasks hold and the activity for the
 * message.
 */
final class PlaylistTarget {
    /**
     * The lock the playlist's tasks share; it is handed on, not created here.
     */
    final Object lock;
    final String playlistName;
    final Activity activity;

    PlaylistTarget(Object lock, String playlistName, Activity activity) {
        this.lock = lock;
        this.playlistName = playlistName;
        this.activity = activity;
    }
}
