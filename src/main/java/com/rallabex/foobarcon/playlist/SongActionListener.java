/*
 * Takes a playlist index and name and shows a message for each case it declines. Otherwise it
 * appends the song at position by passing the call on to AppendSongsCallback.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.foobarcon.R;

import java.util.ArrayList;

/**
 * Adds the tapped song of the shown playlist to the playing playlist.
 */
final class SongActionListener implements PlaylistActionListener {
    final Context context;
    final Object lock;
    final int position;
    final boolean playingShown;

    SongActionListener(String activeName, Context context, Object lock, int position, boolean playingShown) {
        this.context = context;
        this.lock = lock;
        this.position = position;
        this.playingShown = playingShown;
    }

    @Override
    public final void onAction(int index, String playlistName) {
        // A negative index or a null name means no playing playlist was found.
        if (index < 0 || playlistName == null) {
            PlaylistSnackbar.showMessage((Activity) context, R.string.no_playing_playlist);
        } else if (playingShown) {
            // The playing playlist is the one on screen, so the song is already there and nothing
            // is added.
            PlaylistSnackbar.showMessage((Activity) context, R.string.track_already_in_playing_playlist);
        } else {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            positions.add(position);
            // The one position is wrapped in a list, and the index and name are passed on
            // unchanged.
            new AppendSongsCallback(lock, positions, true, context).onAction(index, playlistName);
        }
    }
}
