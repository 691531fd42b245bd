/*
 * Handles taps on playlist rows. Outside selection mode the tap runs the action chosen in the
 * song-action preference; in selection mode it only refreshes the action-mode display.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActions;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.AppPrefs;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistFragment fragment;

    PlaylistItemClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // CHOICE_MODE_NONE means no multi-select is in progress.
        if (fragment.listView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            // Preference values: 0 plays the tapped row, 1 appends it to the shown playlist, 2
            // shows the "already in playing playlist" notice, 3 queues it, and any other value
            // opens the row's context menu.
            switch (AppPrefs.getInstance().getIntValue("preferences_active_playlist_song_action", "0")) {
                case 0:
                    // Queue rows cannot be played by position, so the queue view shows a notice
                    // instead.
                    if (fragment.inQueue) {
                        PlaylistSnackbar.showMessage(fragment.activity, R.string.not_available_in_queue);
                    } else {
                        FooRemoteClient.executeTask(new PlayItemCallback(fragment, position));
                    }
                    break;
                case 1:
                    PlaylistActions.appendSongToPlaylist(fragment.activity, fragment.playlistName, fragment.lock, false, position);
                    break;
                case 2:
                    PlaylistSnackbar.showMessage(fragment.activity, R.string.track_already_in_playing_playlist);
                    break;
                case 3:
                    PlaylistActions.queueSong(fragment.activity, fragment.lock, false, position);
                    break;
                default:
                    fragment.listView.showContextMenuForChild(view);
                    break;
            }
        } else {
            fragment.playlistSelection.refreshActionMode();
        }
    }
}
