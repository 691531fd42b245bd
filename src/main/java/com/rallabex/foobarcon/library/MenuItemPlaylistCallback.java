package com.rallabex.foobarcon.library;

import android.view.MenuItem;

import com.rallabex.foobarcon.playlist.PlaylistActionListener;

/**
 * Playlist select listener for folder browser page.
 */
final class MenuItemPlaylistCallback implements PlaylistActionListener
{
	final MenuItem menuItem;
	final FolderLibraryPage owner;

	MenuItemPlaylistCallback(FolderLibraryPage owner, MenuItem menuItem)
	{
		this.owner = owner;
		this.menuItem = menuItem;
	}

	/**
	 * Run the menu action for the selected items with the {@code playlistName} target
	 */
	@Override
	public final void onAction(final int position, final String playlistName)
	{
		// Acts on every checked row; the position argument is not used here.
		owner.runPlaylistAction(menuItem.getItemId(), playlistName, owner.state.selection.getSelectedPositions());
	}
}
