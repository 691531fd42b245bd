/*
 * Drives the selection action mode of the library list. When a page is open, the filter and menu
 * hooks are handed to that page and positions pass through unchanged. On the root list it lets the
 * user check one stored query and then add, edit or remove custom queries through dialogs. Leaving
 * selection on the root list saves the choice and reloads the entries shown. The dialog callbacks
 * it creates share the fragment's entries, queryStore and listView with it.
 */
package com.rallabex.foobarcon.library;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.Dialogs;

import java.util.List;

final class LibraryActionCallback implements SelectionHandler
{
	LibraryActionCallback(LibraryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final int mapPosition(int position)
	{
		// With a page open, positions already refer to the page's own items.
		if (fragment.mContext.page != null) return position;
		
		// The tapped entry's id is kept so that the same entry can be found again after
		// reloadQueries refills entries.
		String id = fragment.entries.get(position).id;
		fragment.queryStore.reloadQueries();
		
		final SelectableListAdapter<QueryItem> adapter = new SelectableListAdapter<QueryItem>(
			fragment.activity, R.layout.library_root_listitem, fragment.entries);
		adapter.setShowCheckBoxes(true);
		fragment.mContext.listView.setAdapter(adapter);
		
		// Returns the entry's new index. For example, an id found at 5 returns 5 even if it was
		// tapped at 2. If the id is gone, the old position is returned.
		for (int i = 0; i < fragment.entries.size(); i++)
		{
			if (fragment.entries.get(i).id.equals(id))
			{
				return i;
			}
		}
		
		return position;
	}
	
	@Override
	public final boolean setSelectionActive(boolean active)
	{
		if (fragment.mContext.page != null)
		{
			return fragment.mContext.page.onFilterToggled(active);
		}
		else if (!active)
		{
			// Leaving selection on the root list saves the selection and loads only the selected
			// entries. A single remaining entry is opened directly, with a toast; otherwise the
			// list is rebuilt with checkboxes hidden, since active is false here.
			fragment.queryStore.saveSelection();
			fragment.queryStore.loadSelected();

			if (fragment.entries.size() == 1)
			{
				fragment.openEntry(0);
				Utils.showLongToast(fragment.mContext.activity,
					fragment.mContext.activity.getString(R.string.msg_lib_root_is_hidden));
			}
			else
			{
				final SelectableListAdapter<QueryItem> adapter = new SelectableListAdapter<QueryItem>(
					fragment.activity, R.layout.library_root_listitem, fragment.entries);
				adapter.setShowCheckBoxes(active);
				fragment.mContext.listView.setAdapter(adapter);
			}
		}

		// Runs for both the page and root cases. Single-choice mode while selecting and no choice
		// mode otherwise is what LibraryItemClickListener tests to tell an open from a check.
		if (active)
		{
			fragment.mContext.listView.clearChoices();
			fragment.mContext.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}
		else
		{
			fragment.mContext.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		}
		
		return true;
	}
	
	@Override
	public final boolean onCreateMenu(ActionMode mode, Menu menu)
	{
		if (fragment.mContext.page != null)
		{
			return fragment.mContext.page.onActionCreate(mode, menu);
		}
		
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_library_root, menu);
		
		return true;
	}
	
	@Override
	public final boolean onPrepareMenu(ActionMode mode, Menu menu, List<Integer> positions)
	{
		if (fragment.mContext.page != null)
		{
			return fragment.mContext.page.onActionPrepare(mode, menu, positions);
		}
		
		// Returns false when nothing is checked.
		if (positions.size() == 0) return false;
		
		mode.setTitle(R.string.edit_query);
		// Only the first checked position is used, which matches single-choice mode. Edit and
		// remove are shown only for custom entries.
		boolean enabled = fragment.entries.get(positions.get(0)).isCustom;
		MenuItem item = menu.findItem(R.id.menu_lib_root_edit);
		if (item != null) item.setVisible(enabled);
		item = menu.findItem(R.id.menu_lib_root_remove);
		if (item != null) item.setVisible(enabled);
		
		return true;
	}
	
	@Override
	public final boolean onActionItem(MenuItem item, int position, boolean inverse)
	{
		if (fragment.mContext.page != null)
		{
			return fragment.mContext.page.onActionItem(item, inverse);
		}
		
		switch (item.getItemId())
		{
			// The add dialog gets null parts, so it opens empty.
			case R.id.menu_lib_root_add :
			{
				CustomQueryDialog.newInstance(null, new AddQueryCallback(this)).show(
					fragment.getActivity().getSupportFragmentManager(), "custom_edit");
			}
			break;
			
			case R.id.menu_lib_root_edit :
			{
				// The edit dialog is prefilled with the stored parts, and its callback keeps the
				// position that it will update.
				CustomQueryDialog.newInstance(fragment.queryStore.getQueryParts(position),
					new EditQueryCallback(this, position)).show(
					fragment.getActivity().getSupportFragmentManager(), "custom_edit");
			}
			break;
			
			case R.id.menu_lib_root_remove :
			{
				Dialogs.showAlertMixed(fragment.activity, null, R.string.ask_delete_custom_query,
					R.string.delete, new DeleteQueryListener(this, position), null);
			}
			break;

			default :
				break;
		}
		
		// Every root-list action, including those that only open a dialog, returns false.
		return false;
	}
	
	@Override
	public final boolean onMenuItemSelected(MenuItem item, List<Integer> positions,
											DialogInterface.OnClickListener viewListener,
											DialogInterface.OnClickListener longClickListener)
	{
		// Menu items are never handled here.
		return false;
	}
	
	final LibraryFragment fragment;
}
