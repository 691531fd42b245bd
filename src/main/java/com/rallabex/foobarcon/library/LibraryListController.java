package com.rallabex.foobarcon.library;

import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.IndexedListAdapter;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.playlist.PlaylistActions;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Helper methods to display the list of items for IndexedListAdapter. Supports display and
 * filtering of 1D fields like artist/album/song context in the player's catalog
 */
final class LibraryListController extends LibraryPage
{
	/**
	 * The item list is controlled by its mode: 0 is the query level, where rows drill deeper; 1 is
	 * the song level, where rows trigger the action chosen in the settings.
	 */
	FooRemoteClient control;
	ArrayList<String> items = new ArrayList<>();
	int mode;
	LibraryState selectedItem;
	Stack<String> pathStack = new Stack<>();
	final HistoryStack<LibraryState> itemCache = new HistoryStack<>();
	String levelPath = "";
	private LibraryLoadTask loadTask;
	String pathLabel;
	String title;
	String pendingQuery;
	final Object lock = new Object();

	static void showCount(LibraryListController controller, int count)
	{
		controller.updateCount(count);
	}

	static void runActionFor(LibraryListController controller, int id, Object param, List<Integer> list)
	{
		controller.runAction(id, param, list);
	}

	static void filterItems(LibraryListController controller, String filter)
	{
		controller.applyFilter(filter);
	}

	/**
	 * Construct, and start loading the items
	 *
	 * @param fragment The fragment that owns the page
	 */
	LibraryListController(LibraryContext state, Fragment fragment)
	{
		super(state, fragment);

		mode = 0;
		title = state.settingsPrefix;

		state.filterView.setFilterListener(new FilterDoneListener(this));

		loadItems();
	}

	/**
	 * Refresh and flush list
	 */
	@Override
	public final void refresh()
	{
		// The cache is cleared after the base refresh so stale levels are not restored.
		super.refresh();
		// invalidate any cache we have
		itemCache.clear();
	}

	/**
	 * Navigate backwards in the catalog, or, on root level, return so as to exit the activity
	 *
	 * @return success of operation, false if this is the root and should exit the app
	 */
	@Override
	public final boolean onBackPressed()
	{
		// if a selection is active, finish it
		if (state.selection.isActionModeActive())
		{
			state.selection.finishActionMode();
			return false;
		}
		// always refresh if we aren't the current filter
		else if (!TextUtils.isEmpty(levelPath) && !levelPath.equals(state.filter))
		{
			// if not too busy, retrieve the new list first
			if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				loadTask = new LibraryLoadTask(this, 1);
				loadTask.execute(new String[0]);
			}

			return false;
		}

		if (mode == 0)
		{
			if (state.filterView.isOpen())
			{
				// clear filter, then close
				if (state.filterView.getQuery().trim().length() != 0)
					state.filterView.setQuery("");
				else
					state.filterView.setOpen(false);

				return false;
			}

			refresh();
		}

		// Returning true lets the activity handle back normally.
		return true;
	}

	/**
	 * Do the actual fetch via a worker thread
	 */
	@Override
	public final void loadItems()
	{
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			loadTask = new LibraryLoadTask(this, 0);
			loadTask.execute(new String[0]);
		}
	}

	/**
	 * Unique naming prefix for settings
	 *
	 * @return String indicating current reference context
	 */
	@Override
	protected final String getSettingsPrefix()
	{
		// The key includes the history depth, so each level keeps its own settings.
		return state.settingsPrefix + itemCache.getPosition();
	}

	/**
	 * Send the path stack to the client while a load is pending on the song level
	 */
	@Override
	public final void onPause()
	{
		// The path stack is sent only while a load is pending on the song level.
		if (state.pending && mode == 1)
			FooRemoteClient.executeTask(new PathStackSendTask(this));
	}

	/**
	 * Run a library menu action on the given items
	 *
	 * @param id    Menu action id
	 * @param param Action param if needed
	 */
	private void runAction(int id, Object param, List<Integer> origin)
	{
		new LibraryMenuCommand(state.activity, id, param, origin, new LibraryMenuHandler(this)).execute();
	}

	/**
	 * Add menu items
	 *
	 * @param menu     container
	 * @param inflater helper
	 */
	@Override
	public final void createMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_library, menu);
	}

	/**
	 * Update the filter menu item
	 *
	 * @param menu to update
	 */
	@Override
	public final void updateMenu(Menu menu)
	{
		super.updateMenu(menu);

		MenuItem item = menu.findItem(R.id.menu_lib_filter);
		if (item == null)
			return;

		// the filter is only offered on the query level
		item.setVisible(mode == 0);
	}

	/**
	 * Handle our menu items
	 *
	 * @param item The menu item
	 * @return true if handled
	 */
	@Override
	public final boolean handleMenuItem(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_lib_filter:
				// flip visibility
				state.filterView.toggle();

				// if not active, reset
				if (!state.filterView.isOpen() && selectedItem != null)
					selectedItem.reset();

				updateTitle();

				// The 10 ms delay lets the filter view finish toggling before the adapter
				// refreshes.
				state.filterView.postDelayed(new AdapterRefreshRunnable(this), 10);

				return true;

			default:
				// other items go to the base page
				return super.handleMenuItem(item);
		}
	}

	/**
	 * Update title display with the item count
	 *
	 * @param count Count of listed items
	 */
	private void updateCount(int count)
	{
		// With the filter open the path label is left out of the subtitle.
		if (state.filterView.isOpen())
			state.activity.setListSubtitle(currentView.getAbsListView(), "[" + count + "]");
		else
			state.activity.setListSubtitle(currentView.getAbsListView(), pathLabel + " [" + count + "]");
	}

	/**
	 * Update the title with the count of the current list
	 */
	final void updateTitle()
	{
		ListAdapter adapter = currentView.getAdapter();
		if (adapter != null)
			updateCount(adapter.getCount());
		else
			state.activity.setListSubtitle(currentView.getAbsListView(), null);
	}

	/**
	 * When a item is selected, handle the defined mode and use the control client
	 */
	@Override
	public final void onItemClick(View view, int pos)
	{
		// check if we have a valid control client
		control = FooControlService.getController();
		if (control == null)
			return;

		String item;

		switch (mode)
		{
			// query level
			case 0:
				ListAdapter arrayAdapter = currentView.getAdapter();
				if (arrayAdapter instanceof SelectableListAdapter)
				{
					Object result = arrayAdapter.getItem(pos);
					if (result instanceof String)
					{
						item = (String) result;

						// start a new load action
						loadTask = new LibraryLoadTask(this, 2, pos, item);
						loadTask.execute(new String[0]);
					}
				}

				break;

			// song level, action chosen in the preferences
			case 1:
				final List<Integer> list = new ArrayList<>();
				list.add(pos);

				// Values 0 to 5 are the song action setting; other values do nothing.
				switch (AppPrefs.getInstance().getIntValue("preferences_library_song_action", "0"))
				{
					// play
					case 0:
						// Play passes the position as the parameter and sends no list.
						runAction(R.id.menu_lib_play_sel, pos, null);
						break;

					case 1:
						PlaylistActions.choosePlaylist(state.activity, new AddToPlaylistListener(this, list));
						break;

					// add to queue
					case 2:
						runAction(R.id.menu_lib_addto_queue, null, list);
						break;

					case 3:
						runAction(0, null, list);
						break;

					// popup
					case 4:
						currentView.showContextMenuForChild(view);
						break;

					case 5:
						PlaylistActions.findPlayingPlaylist(state.activity, new NullCheckedPlaylistListener(this, list));
						break;
				}

				break;
		}
	}

	/**
	 * Refresh the list display and toggle the filter and fragment controls
	 *
	 * @param visible True to disable the controls
	 * @return Set to true when event handled
	 */
	@Override
	public final boolean onFilterToggled(boolean visible)
	{
		((BaseAdapter) currentView.getAdapter()).notifyDataSetChanged();

		if (state.filterView.isOpen())
			state.filterView.setEnabled(!visible);

		// The controls are turned off while the filter is visible.
		fragment.setRefreshEnabled(!visible);

		return true;
	}

	/**
	 * When multi-select list is started, create the actions toolbar
	 *
	 * @param actionMode The menu
	 * @param menu       Menu list
	 * @return true to display mode
	 */
	@Override
	public final boolean onActionCreate(ActionMode actionMode, Menu menu)
	{
		actionMode.getMenuInflater().inflate(R.menu.action_library, menu);
		// Rating is offered only on the song level.
		menu.findItem(R.id.menu_lib_set_rating).setVisible(mode == 1);
		if (mode == 1)
			state.selection.updateMultiSelect(state.activity, false);

		return true;
	}

	/**
	 * When selection changes, update selection count
	 *
	 * @param actionMode Menu handler
	 * @param menu       Menu for action
	 * @param list       List of selected indices
	 * @return true on success
	 */
	@Override
	public final boolean onActionPrepare(ActionMode actionMode, Menu menu, final List<Integer> list)
	{
		// A failed count string is ignored so the action mode still shows.
		try
		{
			int size = list.size();
			final String sub = state.activity.getString(R.string.cnt_checked, size);
			state.selection.setActionTitle(sub);
		}
		catch (Exception e)
		{
			// ignored
		}

		return true;
	}

	/**
	 * Handle an items action
	 *
	 * @param item  Menu instance selected
	 * @param multi Is menu for use with a list
	 * @return true if menu processed
	 */
	@Override
	public final boolean onActionItem(MenuItem item, boolean multi)
	{
		// check if we have a valid control client
		control = FooControlService.getController();
		// With no client the item is treated as handled, so nothing else tries it.
		if (control == null)
			return true;

		// Only the multi-selection toolbar is handled here.
		if (!multi)
			return false;

		switch (item.getItemId())
		{
			// generic handlers
			default:
				return false;

			case R.id.menu_lib_addto_queue:
			case R.id.menu_lib_create_playlist:
				runAction(item.getItemId(), null, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_lib_addto_playlist:
				PlaylistActions.choosePlaylist(state.activity, new MenuItemPlaylistListener(this, item));
				return true;

			// downstream processing handlers
			case R.id.menu_lib_play_sel:
			case R.id.menu_item_rating0:
				// Play and rating 0 share the parameter 0; ratings 1 to 5 pass their own number.
				runAction(item.getItemId(), 0, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_item_rating1:
				runAction(item.getItemId(), 1, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_item_rating2:
				runAction(item.getItemId(), 2, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_item_rating3:
				runAction(item.getItemId(), 3, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_item_rating4:
				runAction(item.getItemId(), 4, state.selection.getSelectedPositions());
				return true;

			case R.id.menu_item_rating5:
				runAction(item.getItemId(), 5, state.selection.getSelectedPositions());
				return true;
		}
	}

	/**
	 * Is the list empty
	 *
	 * @return true if no items are available
	 */
	@Override
	protected final boolean isEmpty()
	{
		return items.size() == 0;
	}

	/**
	 * Get the selected index for this view
	 *
	 * @return Index of selection or -1
	 */
	@Override
	protected final int getSelectedIndex()
	{
		int selectedIndex = -1;

		if (selectedItem != null)
			selectedIndex = selectedItem.selection;

		return selectedIndex;
	}

	/**
	 * Should display album art for content?
	 *
	 * @return true if album art should be shown
	 */
	@Override
	protected final boolean isAlbumArtAvailable()
	{
		return mode == 0;
	}

	/**
	 * Reload title list with the saved filter
	 */
	@Override
	protected final void reload()
	{
		// This throws if no item has been selected yet.
		applyFilter(selectedItem.filter);
	}

	/**
	 * Create a list adapter that displays 1 row items
	 *
	 * @return Array of generic items
	 */
	@Override
	protected final IndexedListAdapter createAdapter()
	{
		int rowLayout;
		// The grid layout is used only with album art; list rows honour the album art setting.
		if (albumArt)
		{
			if (gridMode)
				rowLayout = R.layout.library_grid_queryitem;
			else
				rowLayout = SettingsActivity.isListAlbumArt() ? R.layout.library_queryitem : R.layout.library_queryitem_no_albumart;
		}
		else
			rowLayout = R.layout.library_listitem;

		final IndexedListAdapter adapter = new IndexedListAdapter<>(state.activity, rowLayout, items);

		adapter.setIconsEnabled(true);

		if (SettingsActivity.isListAlbumArt())
			adapter.bindHost(currentView, "AAL");

		return adapter;
	}

	/**
	 * Use the current filter string to restrict the items list
	 *
	 * @param filter Text string
	 */
	private void applyFilter(String filter)
	{
		// restore the filter only when the list has items and the filter is open
		final boolean animate = !isEmpty() && state.filterView.isOpen();

		// display list
		final IndexedListAdapter adapter = super.updateList(!animate);

		// restore filter for list, if it exists
		if (animate)
		{
			state.filterView.setQuery(filter);
			state.filterView.setKeyboardVisible(false);
			// The subtitle count is updated when the asynchronous filter completes.
			adapter.getFilter().filter(filter, new FilterCompleteListener(this, adapter));
		}
	}

	static void sendPathStack(LibraryListController controller, FooRemoteClient client)
	{
		client.setQueries(controller.pathStack);
	}

	@Override
	protected final boolean hasFolders()
	{
		return true;
	}
}
