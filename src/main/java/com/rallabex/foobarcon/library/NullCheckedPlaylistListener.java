/*
 * Playlist callback that adds the captured items to the chosen playlist, and refuses when there is
 * no valid playlist.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActionListener;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

import java.util.List;

final class NullCheckedPlaylistListener implements PlaylistActionListener {

    final LibraryListController owner;//库列表管理柄
    final List items;//列表

    NullCheckedPlaylistListener(LibraryListController q, List i) {
        owner = q;
        items = i;
    }

    //库播放列表行为
    @Override
    public final void onAction(int index, String name) {
        // A negative index or a null name means there is no playing playlist; for example, index
        // -1 shows the no-playing-playlist snackbar instead.
        if (index >= 0 && name != null)
            LibraryListController.runActionFor(owner, R.id.menu_lib_addto_playlist, new PlaylistTarget(owner, index, name), items);
        else PlaylistSnackbar.showMessage(owner.state.activity, R.string.no_playing_playlist);
    }
}
