/*
 * Shows the music library either as a root list of query entries or as one opened page. The
 * LibraryContext mContext holds the views, the open page (null on the root list), the filter and
 * the selection action mode. openEntry opens a page for an entry, and showRootList clears it
 * again. Entries come from queryStore, or from a single step in the arguments, which is opened at
 * once. Back, refresh and menu calls are passed to the page when one is open, and event handlers
 * mark reloads as pending or reload the page.
 */
package com.rallabex.foobarcon.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.base.RefreshFragment;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.e.PageSelectedEvent;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.view.QuickReturnListView;
import com.rallabex.util.AppPrefs;

import java.util.ArrayList;

public class LibraryFragment extends RefreshFragment
{
	/**
	 * A non-null path makes a single-step library that opens straight away, with filter as the
	 * initial filter. A null path loads the stored queries instead.
	 */
	public static LibraryFragment newInstance(String path, String filter)
	{
		LibraryFragment f = new LibraryFragment();
		
		Bundle args = new Bundle();
		args.putString("query_step", path);
		args.putString("query_initial", filter);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View model = inflater.inflate(R.layout.library, container, false);
		
		activity = (BaseActivity) getActivity();
		
		// mContext is filled before openEntry or showRootList below, which both read its views and
		// activity.
		mContext.activity = activity;
		mContext.selection = new SelectionActionMode();
		mContext.emptyView = model.findViewById(R.id.empty);
		mContext.listView = (QuickReturnListView) model.findViewById(R.id.listView);
		mContext.gridView = (GridView) model.findViewById(R.id.gridView);
		mContext.gridView.setVisibility(View.GONE);
		// The library is page 1 of MainActivity's pager, page 0 when the playlist tab is hidden.
		pageIndex = activity instanceof MainActivity && !AppPrefs.getInstance().getBoolean("preferences_show_playlist", true) ? 0 : 1;
		BaseActivity.setListTag(mContext.listView, pageIndex);
		BaseActivity.setListTag(mContext.gridView, pageIndex);
		
		mContext.filterView = mContext.activity.filterEdit;
		mContext.filterView.setListView(mContext.listView);
		
		mContext.listView.setOnItemClickListener(listener);
		mContext.gridView.setOnItemClickListener(listener);
		
		// List and grid both get the pull-to-refresh setup; showRootList or openEntry then turn
		// refresh off or on.
		initRefresh(model, mContext.listView);
		initRefresh(model, mContext.gridView);
		setRefreshOffset(true);
		
		server = FooControlService.getController();
		
		if (savedInstanceState != null)
		{
			mContext.filterView.setEnabled(false);
		}
		
		Bundle args = getArguments();
		// With a single given step there is no queryStore, so code that uses queryStore needs the
		// stored-list branch.
		if (args != null && args.getString("query_step") != null)
		{
			entries.add(new QueryItem(args.getString("query_step")));
			mContext.filter = args.getString("query_initial");
		}
		else
		{
			queryStore = new QueryListStore(activity, entries);
			queryStore.loadSelected();
		}
		
		// One entry, from a single step or one selected stored query, opens directly; zero or
		// several show the root list.
		if (entries.size() == 1)
		{
			openEntry(0);
		}
		else
		{
			showRootList();
		}
		
		mContext.selection.startSelection(getActivity(), mContext.listView,
			actionCallback);
		
		model.setTag(this);
		
		// contribute to the options menu
		setHasOptionsMenu(true);
		
		return model;
	}
	
	@Override
	public final boolean handleBackPressed()
	{
		// Returns true when the library has nothing left to step back through. That is the case on
		// the root list, or when the page gives up back and the single entry means there is no
		// root list. Otherwise either the page kept the back press or the root list is shown, and
		// false is returned.
		if (mContext.page == null) return true;
		if (mContext.page.onBackPressed())
		{
			if (entries.size() == 1) return true;
			showRootList();
		}
		return false;
	}
	
	@Override
	protected final void refreshData()
	{
		if (mContext.page != null)
		{
			mContext.page.loadItems();
		}
	}

	public void onEvent(PlaylistsChangedEvent s)
	{
		// Playlist changes are only flagged in the context; nothing is reloaded here.
		mContext.pending = true;
	}
	
	public void onEvent(PayloadHolder s)
	{
		// Payloads that are panel fragments are ignored. Any other payload reloads an open page
		// with the refresh indicator shown.
		if (s.payload instanceof PanelFragment) return;
		if (mContext.page != null)
		{
			setRefreshingAnimated(true, false);
			mContext.page.loadItems();
		}
	}
	
	public void onEvent(PlaylistUpdateEvent e)
	{
		if (e.sender instanceof PanelFragment) return;
		if (e.state.playlistsChanged)
		{
			mContext.pending = true;
		}
	}
	
	public void onEvent(PageSelectedEvent e)
	{
		// The list state is only updated when the library's page is selected.
		if (e.position == pageIndex)
		{
			// With a page open, the state restored is that of its current list or grid view.
			AbsListView listView = mContext.page == null
				? mContext.listView
				: mContext.page.currentView.getAbsListView();
			
			if (activity instanceof MainActivity)
			{
				MainActivity main = (MainActivity) activity;
				main.restoreListState(e.enabled, listView);
				main.filterEdit.setKeyboardVisible(!e.enabled);
			}
		}
	}
	
	/**
	 * Only pauses an open page; loading is done in refreshData.
	 */
	public final void refresh()
	{
		if (mContext.page != null)
		{
			mContext.page.onPause();
		}
	}
	
	private void showRootList()
	{
		// Clearing page is what makes the action callback, the back handling and the menus treat
		// the fragment as being on the root list.
		mContext.page = null;
		mContext.listView.setAdapter(new SelectableListAdapter<QueryItem>(
			activity, R.layout.library_root_listitem, entries));
		mContext.filterView.setKeyboardVisible(true);
		mContext.emptyView.setVisibility(View.GONE);
		
		if (activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.supportInvalidateOptionsMenu();
			mainActivity.hideListHeader(mContext.listView);
		}
		
		// Refresh is turned off on the root list, because refreshData only reloads a page.
		setRefreshEnabled(false);
	}
	
	void openEntry(final int position)
	{
		String path;
		// Positions outside entries are ignored.
		if (entries != null && position < entries.size())
			path = entries.get(position).subtitle;
		else return;
		
		// A folder subtitle opens a folder page at once. Any other subtitle is a query step that
		// OpenFolderTask sets on the server, and that task opens the list page only after success.
		if ("folder".equals(path))
		{
			mContext.settingsPrefix = entries.get(position).toString();
			mContext.page = new FolderLibraryPage(mContext, this);
		}
		else
		{
			FooRemoteClient.executeTask(new OpenFolderTask(this, path, position));
		}
		// Refresh is enabled at once, even while OpenFolderTask is still running.
		setRefreshEnabled(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
		// While the drawer is open, neither page items nor root items are added.
		if (isDrawerOpen()) return;
		
		if (mContext.page != null)
		{
			mContext.page.createMenu(menu, inflater);
		}
		
		// Root items are added after any page items, in both modes.
		inflater.inflate(R.menu.menu_library_root, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		if (isDrawerOpen()) return;
		
		if (mContext.page != null)
		{
			mContext.page.updateMenu(menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// handle item selection
		if (mContext.page != null && mContext.page.handleMenuItem(item))
		{
			return true;
		}
		
		// Reached only when no page is open or the page did not take the item.
		switch (item.getItemId())
		{
			// Leaves any open page, returns to the root list and starts the action mode at
			// position 0.
			case R.id.menu_lib_edit_query :
				if (mContext.page != null)
				{
					mContext.page.refresh();
					showRootList();
				}
				mContext.selection.startActionMode(getActivity(), 0);
				return true;
			
			default :
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Shared with the pages, tasks and listeners that hold this fragment.
	 */
	LibraryContext mContext = new LibraryContext();
	FooRemoteClient server;
	BaseActivity activity;
	/**
	 * Null when the fragment was created with a single step.
	 */
	QueryListStore queryStore;
	/**
	 * The same list object is given to queryStore and to every root adapter, so changes made
	 * through the store show up directly.
	 */
	ArrayList<QueryItem> entries = new ArrayList<QueryItem>();
	/**
	 * Either 0 or 1, compared against PageSelectedEvent.position.
	 */
	int pageIndex;
	
	private AdapterView.OnItemClickListener listener = new LibraryItemClickListener(this);
	
	private SelectionHandler actionCallback = new LibraryActionCallback(this);
}
