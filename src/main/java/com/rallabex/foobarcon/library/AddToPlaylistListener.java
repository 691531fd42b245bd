/*
 * Playlist-picker callback that turns the chosen playlist index and name into an add-to-playlist
 * library action over the item list captured at construction.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActionListener;

import java.util.List;

final class AddToPlaylistListener implements PlaylistActionListener {

    final LibraryListController owner;//库列表管理柄
    /**
     * These positions are fixed when the listener is made and are not read again at callback time.
     */
    final List items;//列表

    AddToPlaylistListener(LibraryListController q, List i) {
        owner = q;
        items = i;
    }

    @Override
    public void onAction(int index, String name) {
        LibraryListController.runActionFor(owner, R.id.menu_lib_addto_playlist, new PlaylistTarget(owner, index, name), items);
    }
}
