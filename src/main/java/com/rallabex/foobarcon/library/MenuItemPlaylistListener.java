/*
 * Playlist-picker callback for a menu item: it runs that item's action on the chosen playlist,
 * over the list selection as it stands when the callback fires.
 */
package com.rallabex.foobarcon.library;

import android.view.MenuItem;

import com.rallabex.foobarcon.playlist.PlaylistActionListener;

final class MenuItemPlaylistListener implements PlaylistActionListener {

    final MenuItem menuItem;//菜单项
    final LibraryListController owner;//库列表管理柄

    MenuItemPlaylistListener(LibraryListController q, MenuItem i) {
        owner = q;
        menuItem = i;
    }

    @Override
    public final void onAction(int index, String name) {
        LibraryListController.runActionFor(owner, menuItem.getItemId(), new PlaylistTarget(owner, index, name), owner.state.selection.getSelectedPositions());
    }
}
