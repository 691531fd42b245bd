package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActionListener;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

import java.util.List;

/**
 * Playlist select listener for folder browser page.
 */
final class AddToPlaylistCallback implements PlaylistActionListener
{
	final FolderLibraryPage owner;
	final int index;

	AddToPlaylistCallback(FolderLibraryPage owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	/**
	 * Add the item to the chosen {@code playlistName}, or report that no playlist is playing
	 */
	@Override
	public final void onAction(final int position, final String playlistName)
	{
		// A negative position or a null name means no target playlist was found.
		if (position >= 0 && playlistName != null)
		{
			final FolderPlaylistTarget target = new FolderPlaylistTarget(owner, position, playlistName);
			// The callback acts on the one row at index, not on the checked selection.
			final List<Integer> list = FolderLibraryPage.singleIntList(index);

			owner.runPlaylistAction(R.id.menu_lib_addto_playlist, target, list);
		}
		else
			PlaylistSnackbar.showMessage(owner.state.activity, R.string.no_playing_playlist);
	}
}
