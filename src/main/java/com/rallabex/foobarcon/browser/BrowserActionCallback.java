/*
 * Runs the browser's multi-select action mode. It builds a custom view with a recursive checkbox,
 * enables the bookmark items based on which selected entries are folders, and turns item taps into
 * library actions on the fragment. onPrepareMenu recounts folders, and onActionItem reads that
 * count to choose mode 1 when any folder is selected and 0 otherwise. The recursive flag lives in
 * recursiveCheck while the mode is open and is saved to preferences when it closes.
 */
package com.rallabex.foobarcon.browser;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.playlist.PlaylistActions;
import com.rallabex.util.AppPrefs;

import java.util.List;

/**
 * Drives the multi-select action mode of the browser; fragment.folderCount holds the
 * count of selected folders.
 */
final class BrowserActionCallback implements SelectionHandler {
	/**
	 * Null until onCreateMenu runs; setSelectionActive(false) and onActionItem read it, so the
	 * menu must be created first.
	 */
	CheckedTextView recursiveCheck;
	private TextView customText;
	private View actionView;
	final BrowseFragment fragment;

	BrowserActionCallback(BrowseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean setSelectionActive(boolean mode) {
		// The recursive choice is persisted only when selection ends, so toggles made during
		// selection are kept only at close.
		if (!mode) {
			AppPrefs.getInstance().putBoolean("preference_folder_recursive", recursiveCheck.isChecked());
		}
		((BaseAdapter) fragment.listView.getAdapter()).notifyDataSetChanged();
		// Refresh is disabled while selecting and enabled again on close.
		fragment.setRefreshEnabled(!mode);
		return true;
	}

	@Override
	public final boolean onCreateMenu(ActionMode mode, Menu menu) {
		actionView = fragment.activity.getLayoutInflater().inflate(R.layout.action_custom, null);
		customText = (TextView) actionView.findViewById(R.id.custom_text);
		customText.setOnClickListener(new RecursiveTextClickListener(this));
		recursiveCheck = (CheckedTextView) actionView.findViewById(R.id.custom_check);
		recursiveCheck.setChecked(AppPrefs.getInstance().getBoolean("preference_folder_recursive", false));
		recursiveCheck.setOnClickListener(new RecursiveCheckClickListener(this));
		mode.setCustomView(actionView);

		mode.getMenuInflater().inflate(R.menu.action_browse, menu);
		return true;
	}

	@Override
	public final boolean onPrepareMenu(ActionMode mode, Menu menu, List<Integer> selection) {
		int bookmarkedCount = 0;
		int selectionCount = selection.size();
		// Resets state before the folder count below; fragment.folderCount must start from zero or
		// the count would keep growing across calls.
		BrowseFragment.resetFolderCount(fragment);

		// Positions at or beyond entries.size() are skipped, such as a selection left over after
		// the list shrank.
		for (int selected : selection) {
			if (selected < fragment.entries.size()) {
				if (fragment.entries.get(selected).isFolder()) {
					fragment.folderCount++;
				}
				// Any selected entry whose path is bookmarked counts here, files included.
				if (fragment.bookmarks.contains(fragment.entries.get(selected).path)) {
					bookmarkedCount++;
				}
			}
		}

		recursiveCheck.setVisibility(fragment.folderCount > 0 ? View.VISIBLE : View.GONE);
		// If two files and no folders are selected, the checkbox hides and the text reads the
		// checked count of 2.
		customText.setText(fragment.folderCount > 0 ? fragment.getString(R.string.recursive)
				: fragment.getString(R.string.cnt_checked, selectionCount));
		// Delete is enabled when a bookmarked entry is among the selected folders, and add when
		// some folder is not yet bookmarked. For example, with 3 folders and 1 bookmarked both are
		// enabled; with 3 of 3 bookmarked only delete is.
		menu.findItem(R.id.menu_browse_del_bookmark).setEnabled(fragment.folderCount > 0 && bookmarkedCount > 0);
		menu.findItem(R.id.menu_browse_add_bookmark).setEnabled(fragment.folderCount > 0 && bookmarkedCount != fragment.folderCount);

		return true;
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item, List<Integer> selection, DialogInterface.OnClickListener intListener, DialogInterface.OnClickListener strListener) {
		// Returns false so every item is handled through onActionItem instead.
		return false;
	}

	@Override
	public final boolean onActionItem(MenuItem item, int position, boolean includeSelection) {
		// The controller is looked up on each tap; when it is null the tap is consumed with no
		// action.
		fragment.controlClient = FooControlService.getController();
		if (fragment.controlClient == null) {
			return true;
		}
		List<Integer> selection = fragment.selection.getSelectedPositions();

		boolean recursive = recursiveCheck.isChecked();
		// folderCount holds the value from the last onPrepareMenu.
		int mode = (fragment.folderCount == 0 ? 0 : 1);
		switch (item.getItemId()) {
			case R.id.menu_browse_add_bookmark:
				// Bookmark changes apply only to the entry at position, not the whole selection.
				if (fragment.entries.get(position).isFolder()) {
					fragment.bookmarks.add(fragment.entries.get(position).path);
				}
				break;
			case R.id.menu_browse_del_bookmark:
				if (fragment.entries.get(position).isFolder()) {
					fragment.bookmarks.remove(fragment.entries.get(position).path);
				}
				break;
			case R.id.menu_browse_play:
				if (!includeSelection) {
					return false;
				}
				fragment.startLibraryAction(item.getItemId(), new PlaylistOptions().setRecursive(recursive).setMode(mode).build(), selection);
				break;
			case R.id.menu_browse_queue:
				if (!includeSelection) {
					return false;
				}
				fragment.startLibraryAction(item.getItemId(), new PlaylistOptions().setRecursive(recursive).setMode(mode).build(), selection);
				break;
			case R.id.menu_browse_create_playlist:
				if (!includeSelection) {
					return false;
				}
				fragment.startLibraryAction(item.getItemId(), new PlaylistOptions().setRecursive(recursive).setMode(mode).build(), selection);
				break;
			case R.id.menu_browse_append_playlist:
				if (!includeSelection) {
					return false;
				}
				// Append first asks for a playlist. PlaylistCallback carries the recursive flag,
				// mode and selection captured now.
				PlaylistActions.choosePlaylist(fragment.activity, new PlaylistCallback(this, recursive, mode, selection));
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public final int mapPosition(int position) {
		return position;
	}
}
