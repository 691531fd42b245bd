/*
 * Drives the playlist's multi-select action mode for a PlaylistFragment. Entering or leaving
 * selection installs a fresh list adapter and toggles page swiping and the drawer indicator;
 * leaving also runs any reload deferred during selection. Menu actions work on the fragment's
 * selected positions: play, create or append a playlist, queue, search by artist, album or rating,
 * track info, rating and removal. Removal asks for confirmation and then runs RemoveTrackCallback.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.playlist.PlaylistActions;
import com.rallabex.foobarcon.playlist.PlaylistSearcher;
import com.rallabex.foobarcon.adapter.PlaylistAdapterFactory;
import com.rallabex.foobarcon.base.FooBaseActivity;
import com.rallabex.foobarcon.event.DrawerIndicatorEvent;
import com.rallabex.foobarcon.trackinfo.TrackInfoActivity;
import com.rallabex.util.dialog.Dialogs;

import java.io.Serializable;
import java.util.List;

final class PlaylistActionCallback implements SelectionHandler {
	/**
	 * The last position passed through mapPosition; setSelectionActive hands it to the replacement
	 * adapter.
	 */
	public int selectedIndex;
	final PlaylistFragment fragment;

	PlaylistActionCallback(PlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int mapPosition(int position) {
		// Records the position as a side effect and returns it unchanged, e.g. 7 maps to 7.
		return selectedIndex = position;
	}

	@Override
	public final boolean setSelectionActive(boolean selectionActive) {
		// A refresh requested during selection is held back until selection ends, then loaded once
		// and the flag is cleared.
		if (!selectionActive && fragment.pendingRefresh) {
			fragment.loadPlaylist(fragment.currentIndex);
			fragment.pendingRefresh = false;
		}
		// The load task reuses fragment.listAdapter, so the rebuilt adapter is stored back on the
		// fragment.
		fragment.listAdapter = PlaylistAdapterFactory.replaceAdapter(fragment.activity, fragment.currentIndex, fragment.listView, selectedIndex);
		fragment.listAdapter.setSelectionMode(selectionActive);
		((FooBaseActivity) fragment.activity).setPagingEnabled(!selectionActive);
		de.greenrobot.event.EventBus.getDefault().post(new DrawerIndicatorEvent(!selectionActive));
		if (!selectionActive) {
			FooControlService.resume();
		}
		return true;
	}

	@Override
	public final boolean onCreateMenu(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.action_playlist_active, menu);
		fragment.playlistSelection.updateMultiSelect(fragment.activity, false);
		return true;
	}

	@Override
	public final boolean onPrepareMenu(ActionMode mode, Menu menu, List<Integer> selectedItems) {
		// Any failure while setting the title or enabling items is swallowed, and true is returned
		// either way.
		try {
			int selectedItemCount = selectedItems.size();
			fragment.playlistSelection.setActionTitle(fragment.getString(R.string.cnt_checked, selectedItemCount));
			// Items in the single-selection group are enabled only when exactly one item is
			// selected.
			menu.setGroupEnabled(R.id.group_oneselected, selectedItemCount == 1);
			// Playing a single entry is disabled while the queue is shown.
			if (fragment.inQueue) {
				menu.findItem(R.id.menu_item_play).setEnabled(false);
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item, List<Integer> values, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		final int itemId = item.getItemId();
		// Only removal goes through a confirmation dialog whose buttons run the given listeners;
		// false leaves every other item to the caller.
		if (itemId == R.id.menu_playlist_active_item_remove) {
			Dialogs.showAlertRes(fragment.activity, R.string.remove_from_playlist, R.string.ask_remove_track_sel, R.string.remove, onPositive, onNegative);
			return true;
		}
		return false;
	}

	@Override
	public final boolean onActionItem(MenuItem item, int itemPosition, boolean value) {
		// Without a connected client, the action counts as handled and nothing happens.
		FooRemoteClient client = FooControlService.getController();
		if (client == null) {
			return true;
		}
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.menu_item_play:
				FooRemoteClient.executeTask(new PlayItemCallback(fragment, itemPosition));
				break;

			case R.id.menu_item_create_playlist:
				// Actions guarded by value return false without acting when it is false.
				if (!value) {
					return false;
				}
				PlaylistActions.createPlaylistFromSongs(fragment.activity, fragment.playlistName, fragment.lock, fragment.playlistSelection.getSelectedPositions());
				break;

			case R.id.menu_item_append_playlist:
				if (!value) {
					return false;
				}
				PlaylistActions.appendSongsToPlaylist(fragment.activity, fragment.playlistName, fragment.lock, false, fragment.playlistSelection.getSelectedPositions());
				break;

			case R.id.menu_item_add_to_queue:
				if (!value) {
					return false;
				}
				// Queuing keeps the current adapter and scroll position for the next playlist
				// load.
				fragment.keepAdapter = true;
				fragment.keepScroll = true;
				PlaylistActions.queueSongs(fragment.activity, fragment.lock, false, fragment.playlistSelection.getSelectedPositions());
				break;

			case R.id.menu_item_search_same_artist:
				// The searcher's second argument follows the menu items: 0 for artist, 1 for album
				// and 2 for rating.
				new PlaylistSearcher(fragment.activity, 0).search(itemPosition);
				break;

			case R.id.menu_item_search_same_album:
				new PlaylistSearcher(fragment.activity, 1).search(itemPosition);
				break;

			case R.id.menu_item_search_same_rating:
				new PlaylistSearcher(fragment.activity, 2).search(itemPosition);
				break;

			case R.id.menu_item_view_track_info:
				Intent intent = new Intent(fragment.getActivity(), TrackInfoActivity.class);
				// Track info opens for the first selected position only.
				intent.putExtra("key_index", (Serializable) fragment.playlistSelection.getSelectedPositions().get(0));
				fragment.startActivity(intent);
				break;

			case R.id.menu_item_rating1:
				if (!value) {
					return false;
				}
				rateSelected(1);
				break;

			case R.id.menu_item_rating2:
				if (!value) {
					return false;
				}
				rateSelected(2);
				break;

			case R.id.menu_item_rating3:
				if (!value) {
					return false;
				}
				rateSelected(3);
				break;

			case R.id.menu_item_rating4:
				if (!value) {
					return false;
				}
				rateSelected(4);
				break;

			case R.id.menu_item_rating5:
				if (!value) {
					return false;
				}
				rateSelected(5);
				break;

			case R.id.menu_item_rating0:
				if (!value) {
					return false;
				}
				rateSelected(0);
				break;

			case R.id.menu_playlist_active_item_remove:
				if (!value) {
					return false;
				}
				FooRemoteClient.executeTask(new RemoveTrackCallback(this));
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * Rates every selected position with the given value, 0 through 5 from the menu, and does
	 * nothing without a connected client.
	 */
	private void rateSelected(int rating) {
		FooRemoteClient client = FooControlService.getController();
		if (client == null) {
			return;
		}
		client.rateSongs(fragment.listView, fragment.playlistSelection.getSelectedPositions(), rating, false);
	}
}
