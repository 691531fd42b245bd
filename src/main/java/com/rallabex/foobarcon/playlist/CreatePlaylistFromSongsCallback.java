package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.NameCallback;
import com.rallabex.FooHttpControl.SimpleTask;

import java.util.List;

/**
 * Once the server gave a unique name, creates a playlist of that name from the songs at the given
 * positions of the active playlist.
 */
final class CreatePlaylistFromSongsCallback extends SimpleTask implements NameCallback {
    final Object lock;
    final List<Integer> positions;
    final Context context;
    private String playlistName;

    CreatePlaylistFromSongsCallback(Object lock, List<Integer> positions, Context context) {
        this.lock = lock;
        this.positions = positions;
        this.context = context;
    }

    @Override
    public final void onNameReady(String numberedName) {
        // The name is stored first, because apply and onComplete both read it after the task is
        // queued.
        this.playlistName = numberedName;
        FooRemoteClient.executeTask(this);
    }

    @Override
    public final void apply(FooRemoteClient client) {
        // Held across the send, like the other playlist edits on this lock.
        synchronized (lock) {
            client.createPlaylistFromSelection(playlistName, positions);
        }
    }

    @Override
    public final void onComplete() {
        // The unique name serves as both the name and the label of the message.
        PlaylistSnackbar.showCreatedMessage((Activity) context, lock, playlistName, playlistName);
    }
}
