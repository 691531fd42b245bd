/*
 * Receives the playlist picked for an append and starts the action on the fragment. It passes the
 * chosen index and name, together with the recursive flag, mode and selection captured when the
 * item was tapped.
 */
package com.rallabex.foobarcon.browser;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistActionListener;

import java.util.List;

final class PlaylistCallback implements PlaylistActionListener {
	private final BrowserActionCallback owner;
	private final boolean recursive;
	private final int mode;
	private final List selection;

	PlaylistCallback(BrowserActionCallback owner, boolean recursive, int mode, List selection) {
		this.owner = owner;
		this.recursive = recursive;
		this.mode = mode;
		this.selection = selection;
	}

	@Override
	public final void onAction(int index, String name) {
		owner.fragment.startLibraryAction(R.id.menu_browse_append_playlist,
				new PlaylistOptions().setRecursive(recursive).setMode(mode).setIndexName(index, name).build(), selection);
	}
}
