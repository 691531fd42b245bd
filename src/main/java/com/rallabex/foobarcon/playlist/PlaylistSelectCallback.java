/*
 * Remote task run when a playlist row is tapped. apply switches the player to that playlist under
 * the fragment's lock, unless it is already active. It also records the playlist as switchedIndex
 * and shows the refresh indicator. handleResult routes to onComplete, which stops the indicator
 * and reloads the fragment in song view.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class PlaylistSelectCallback extends SimpleTask {
    final PlaylistItemClickListener clickListener;
    /**
     * Playlist id taken from the adapter, not the list row position.
     */
    final int position;

    PlaylistSelectCallback(PlaylistItemClickListener playlistItemClickListener, int index) {
        clickListener = playlistItemClickListener;
        position = index;
    }

    @Override
    public void apply(FooRemoteClient control) {
        synchronized (clickListener.fragment.lock) {
            // Tapping the playlist that is already active sends nothing to the player, but the
            // completion path still reloads.
            if (position != clickListener.fragment.activeIndex) {
                clickListener.fragment.setRefreshing(true);
                control.switchPlaylist(position);
                clickListener.fragment.switchedIndex = position;
                FooControlService.resume();
            }
        }
    }

    @Override
    public void handleResult(Object result) {
        onComplete();
    }

    @Override
    public void onComplete() {
        clickListener.fragment.setRefreshing(false);
        // The tapped playlist is the active one now, so its songs are shown.
        clickListener.fragment.reloadPlaylistWithFlag(true);
    }
}
