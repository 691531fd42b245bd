/*
 * The object is both the picker's listener and the remote task. onAction stores the chosen
 * playlist index and name and then queues itself, so onAction must run before apply and onComplete
 * read those fields. apply sends the append while holding the shared lock, which keeps it from
 * overlapping other work synchronized on the same object.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;

import java.util.List;

/**
 * Appends the songs at the given positions of the active playlist to the playlist picked.
 */
final class AppendSongsCallback extends SimpleTask implements PlaylistActionListener {
    final Object lock;
    final List<Integer> positions;
    final boolean refresh;
    final Context context;
    private int index;
    private String playlistName;

    AppendSongsCallback(Object lock, List<Integer> positions, boolean refresh, Context context) {
        this.lock = lock;
        this.positions = positions;
        this.refresh = refresh;
        this.context = context;
    }

    @Override
    public final void onAction(int index, String playlistName) {
        this.index = index;
        this.playlistName = playlistName;
        FooRemoteClient.executeTask(this);
    }

    @Override
    public final void apply(FooRemoteClient client) {
        synchronized (lock) {
            client.appendToPlaylist(index, positions);
        }
    }

    @Override
    public final void onComplete() {
        // The context is cast to Activity, so it must be one. The message names the target
        // playlist after stripStatusPrefix.
        PlaylistSnackbar.showText((Activity) context,
                context.getString(R.string.playlist_added, UtilFooControl.stripStatusPrefix(playlistName)));
        // FooControlService is resumed only when the caller asked for a refresh.
        if (refresh) {
            FooControlService.resume();
        }
    }
}
