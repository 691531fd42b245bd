/*
 * Handles taps on the playlist fragment's list. When no choice mode is set, a tap in song view
 * runs the action chosen in the "preferences_playlist_song_action" preference. A tap in
 * playlist-list view switches the player to the tapped playlist through PlaylistSelectCallback.
 * When a choice mode is set, the tap only refreshes the selection action mode.
 */
package com.rallabex.foobarcon.playlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.adapter.PlaylistAdapter;
import com.rallabex.util.AppPrefs;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistFragment fragment;

    PlaylistItemClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choice mode 0 is a plain list, so taps act at once; otherwise a tap toggles the item's
        // selection through selectionMode.
        if (fragment.listView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            if (fragment.playlistView) {
                // A stored 0 plays the song, 1 appends it to a chosen playlist with the active one
                // checked, 2 first looks up the playing playlist, and 3 queues it. Any other value
                // opens the row's context menu. Example: a stored "3" queues the tapped song and
                // passes a refresh flag that is true only when the queue playlist is active.
                switch (AppPrefs.getInstance().getIntValue("preferences_playlist_song_action", "0")) {
                    case 0:
                        PlaylistFragment.playItem(fragment, position);
                        return;
                    case 1:
                        PlaylistActions.appendSongToPlaylist(fragment.activity, fragment.getActiveName(), fragment.lock, true, position);
                        return;
                    case 2:
                        MainActivity context = fragment.activity;
                        String activeName = fragment.getActiveName();
                        Object lock = fragment.lock;
                        // The last argument tells the listener whether the playlist on screen is
                        // also the one playing.
                        PlaylistActions.findPlayingPlaylist(context, new SongActionListener(activeName, context, lock, position, fragment.activeIndex == fragment.playingIndex));
                        return;
                    case 3:
                        PlaylistActions.queueSong(fragment.activity, fragment.lock, fragment.isQueueActive(), position);
                        return;
                    default:
                        fragment.listView.showContextMenuForChild(view);
                        return;
                }
            } else if (fragment.listView.getAdapter() instanceof PlaylistAdapter) {
                // Maps the row to the playlist id held by the adapter. PlaylistSelectCallback
                // compares that id with the fragment's active index.
                int playlistId = ((PlaylistAdapter) fragment.listView.getAdapter()).getId(position);
                FooRemoteClient.executeTask(new PlaylistSelectCallback(this, playlistId));
                return;
            } else {
                // With any other adapter the tap is ignored, and the action-mode refresh below is
                // skipped as well.
                return;
            }
        }
        fragment.selectionMode.refreshActionMode();
    }
}
