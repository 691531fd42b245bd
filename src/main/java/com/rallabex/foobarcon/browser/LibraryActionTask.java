package com.rallabex.foobarcon.browser;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one action of the browser's action mode: Browse2 on the shown folder with the command in
 * param2 ("enqueue", "create_<name>", "append_<index>"), the selection in sel and the options in
 * opt (1 recursive, 2 folders selected); play also starts the new playlist. The result is shown on
 * a snackbar.
 */
final class LibraryActionTask extends SimpleTask {
	final BrowseFragment fragment;
	final int actionId;
	final PlaylistRequest request;
	/**
	 * Positions in the player's own order, taken once when the task is built.
	 */
	final List<Integer> indices = new ArrayList<>();
	final String playlistName;

	LibraryActionTask(BrowseFragment fragment, int actionId, PlaylistRequest request, List<Integer> selected) {
		this.fragment = fragment;
		this.actionId = actionId;
		this.request = request;
		// The player counts the entries in its own order, before filtering and sorting.
		for (int position : selected) {
			indices.add(fragment.entries.get(position).index);
		}
		// Creating the playlist and showing the snackbar use this same name.
		playlistName = "#B -" + fragment.activity.getString(R.string.browser);
	}

	@Override
	public void apply(FooRemoteClient client) {
		String command;
		if (actionId == R.id.menu_browse_queue) {
			command = "enqueue";
		} else if (actionId == R.id.menu_browse_append_playlist) {
			command = "append_" + request.index;
		} else {
			// Play and create both make a new playlist; only play then starts it.
			command = "create_" + playlistName;
		}
		// Bit 0 is recursive and bits 1 and up hold the mode; for example, recursive with mode 1
		// gives 3.
		client.browseWithOptions(fragment.path, command, indices, (request.recursive ? 1 : 0) | (request.mode << 1));
		if (actionId == R.id.menu_browse_play) {
			// Runs only after Browse2 has built the new playlist on the same client.
			client.playPath(null);
		}
	}

	@Override
	public void onComplete() {
		// Refreshes the state for every action; play shows no message.
		FooControlService.resume();
		if (actionId == R.id.menu_browse_queue) {
			PlaylistSnackbar.showMessage(fragment.activity, R.string.queue_added);
		} else if (actionId == R.id.menu_browse_append_playlist) {
			PlaylistSnackbar.showText(fragment.activity, fragment.activity.getString(R.string.playlist_added, UtilFooControl.stripStatusPrefix(request.name)));
		} else if (actionId == R.id.menu_browse_create_playlist) {
			PlaylistSnackbar.showCreatedMessage(fragment.activity, fragment.lock, playlistName, fragment.path);
		}
	}
}
