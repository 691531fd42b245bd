/*
 * Shows the player's playlists in a drag-sortable list in one of two modes chosen by playlistView,
 * and keeps the list in step with the remote player. EventBus onEvent handlers, onResume and the
 * pull-to-refresh hook all lead into reloadPlaylist, refreshIfIdle or applyRefreshFlags, and those
 * start a PlaylistLoadTask. An active search filter blocks every reload, and an open selection
 * action mode defers flag-driven reloads through pendingRefresh. items, activeIndex and
 * playingIndex are the shared state that other classes in the package read through helpers such as
 * getActiveName and toPlaylistIndex.
 */
package com.rallabex.foobarcon.playlist;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapter;
import com.rallabex.foobarcon.adapter.RemotePlaylistAdapter;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.base.RefreshFragment;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.e.PanelStateEvent;
import com.rallabex.foobarcon.e.PageSelectedEvent;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.event.PlaylistRefreshEvent;
import com.rallabex.foobarcon.event.PlaylistRenamedEvent;
import com.rallabex.foobarcon.e.RatingChangedEvent;
import com.rallabex.foobarcon.view.QuickReturnListView;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.dialog.Dialogs;

import java.util.ArrayList;

public class PlaylistFragment extends RefreshFragment {
    MainActivity activity;
    FooRemoteClient control;
    QuickReturnListView listView;
    View emptyView;
    /**
     * Index into items; the name and detail helpers return "" when it falls outside items.
     */
    int activeIndex;
    /**
     * Compared with activeIndex so that a song change redraws the list only when the playlist on
     * screen is the one playing.
     */
    int playingIndex;
    /**
     * The most recent load started; refreshIfIdle starts nothing new while it is still running.
     */
    private PlaylistLoadTask loadTask;
    /**
     * Suppresses one pass of reloads in applyRefreshFlags, which then clears it.
     */
    boolean skipRefresh;
    boolean dirty;
    boolean playlistView;
    int indexToSelect;
    int topOffset;
    /**
     * Set by a playlists change in list view and cleared through onReloadHandled; while set,
     * applyRefreshFlags reloads in list view.
     */
    boolean needsReload;
    boolean selectActiveAfterLoad;
    /**
     * Set when state flags arrive during action mode; cleared through clearPendingRefresh.
     */
    boolean pendingRefresh;
    int switchedIndex;
    boolean hideEnabled;
    /**
     * Non-null while a search is applied; reloadPlaylist and applyRefreshFlags then do nothing.
     */
    String searchFilter;
    SearchView searchView;
    MenuItem searchMenuItem;
    int lastPosition = -1;
    /**
     * Saved and restored as a parcelable list, so PLData must stay Parcelable.
     */
    ArrayList<PLData> items = new ArrayList<>();
    final Object lock = new Object();
    SelectionActionMode selectionMode = new SelectionActionMode();
    private AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener(this);
    SelectionHandler menuHandler = new PlaylistMenuCallback(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the reads in onCreateView. Other fields, such as searchFilter and
        // needsReload, start fresh after recreation.
        outState.putInt("mPlaylistActiveIndex", this.activeIndex);
        outState.putInt("mPlaylistPlayingIndex", this.playingIndex);
        outState.putBoolean("mSkipPlaylistRefresh", this.skipRefresh);
        outState.putBoolean("mPlaylistView", this.playlistView);
        outState.putInt("mIndexToSelect", this.indexToSelect);
        outState.putParcelableArrayList("mPlData", this.items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.playlist, container, false);
        this.activity = (MainActivity) getActivity();
        this.control = FooControlService.getController();
        this.listView = root.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.emptyView = root.findViewById(R.id.empty);
        MainActivity.setListTag(this.listView, Integer.valueOf(0));
        this.activity.hideListHeader(this.listView);
        initRefresh(root, this.listView);
        // On recreation the saved items are reused and no load starts; a fresh view loads right
        // away.
        if (savedInstanceState != null) {
            this.activeIndex = savedInstanceState.getInt("mPlaylistActiveIndex");
            this.playingIndex = savedInstanceState.getInt("mPlaylistPlayingIndex");
            this.skipRefresh = savedInstanceState.getBoolean("mSkipPlaylistRefresh");
            this.playlistView = savedInstanceState.getBoolean("mPlaylistView");
            this.indexToSelect = savedInstanceState.getInt("mIndexToSelect");
            this.items = savedInstanceState.getParcelableArrayList("mPlData");
        } else {
            Bundle arguments = getArguments();
            // The playlist_view argument opens straight into that mode with skipRefresh set, so
            // the next refresh flags do not start a second load.
            if (arguments != null && arguments.getBoolean("playlist_view", false)) {
                this.skipRefresh = true;
                reloadPlaylistWithFlag(true);
            } else {
                reloadPlaylist();
            }
        }
        setHasOptionsMenu(true);
        // Selection mode needs the list view and the menu handler, so it starts only after both
        // exist.
        this.selectionMode.startSelection(getActivity(), this.listView, this.menuHandler);
        root.setTag(this);
        // Each drag-and-drop move goes to ReorderListener, which runs one MoveItemTask for it.
        this.listView.setDndMoveListener(new ReorderListener(this));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a state with only songIndexChanged set and the stored playingIndex. In playlist
        // view it redraws the list when the shown playlist is the playing one; in list view it
        // reloads only if needsReload is set. It also clears skipRefresh, unless action mode is
        // open or a filter is set.
        PlaylistState flags = new PlaylistState();
        flags.songIndexChanged = true;
        flags.playingIndex = this.playingIndex;
        this.applyRefreshFlags(flags);
        // Read on every resume so that a preference change takes effect on return; the default is
        // true.
        this.hideEnabled = AppPrefs.getInstance().getBoolean("preferences_playlist_hide", true);
    }

    @Override
    public final boolean handleBackPressed() {
        // In playlist view the press is handled here and false is returned: an expanded search
        // collapses first, and a later press reloads with flag false. In the other mode true is
        // returned.
        if (this.playlistView) {
            if (this.searchMenuItem != null && MenuItemCompat.isActionViewExpanded(this.searchMenuItem)) {
                MenuItemCompat.collapseActionView(this.searchMenuItem);
                return false;
            }
            this.reloadPlaylistWithFlag(false);
            return false;
        }
        return true;
    }

    public void onEvent(PlaylistsChangedEvent flag) {
        if (!this.playlistView) {
            // In list view a playlists change marks the list stale so the next refresh flags
            // reload it even without other changes.
            this.needsReload = true;
        }
        if (flag.reload) {
            // Clears the playing index held by the list's adapter before the reload.
            BasePlaylistAdapter.resetPlayingIndex(this.listView);
            reloadPlaylist();
        }
    }

    public void onEvent(PageSelectedEvent event) {
        // Only the first page updates the quick-return bar.
        if (event.position == 0) {
            this.activity.restoreListState(event.enabled, this.listView);
        }
    }

    public void onEvent(PayloadHolder holder) {
        // PanelFragment payloads are ignored; any other payload starts the refresh animation and a
        // reload, unless a load is running.
        if (holder.payload instanceof PanelFragment) {
            return;
        }
        setRefreshingAnimated(true, false);
        refreshIfIdle();
    }

    final void refreshIfIdle() {
        // While a load is still running this does nothing; the request is dropped, not queued.
        if (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            BasePlaylistAdapter.resetPlayingIndex(this.listView);
            this.reloadPlaylist();
        }
    }

    public void onEvent(RatingChangedEvent event) {
        // Acts only in playlist view, and only when the event's flag is false.
        if (this.playlistView && !event.flag) {
            refreshIfIdle();
        }
    }

    public void onEvent(PlaylistRenamedEvent marker) {
        dirty = true;
    }

    public void onEvent(PlaylistRefreshEvent e) {
        if (playlistView) {
            refreshIfIdle();
        }
    }

    @Override
    public void onEvent(PanelStateEvent event) {
        super.onEvent(event);
        if (!event.expanded && playlistView) {
            // When the panel collapses in playlist view, RestoreActivePlaylistCallback is run
            // through the client's task executor.
            FooRemoteClient.executeTask(new RestoreActivePlaylistCallback(this));
        }
    }

    public void onEvent(PlaylistUpdateEvent event) {
        // Playlist state changes are ignored while the panel is expanded.
        if (panelExpanded) {
            return;
        }
        applyRefreshFlags(event.state);
    }

    private void applyRefreshFlags(PlaylistState flags) {
        // While the selection action mode is open nothing reloads; pendingRefresh records that an
        // update was skipped.
        if (selectionMode.isActionModeActive()) {
            pendingRefresh = true;
            return;
        }
        // With a search filter set, flags are ignored and skipRefresh keeps its value.
        if (searchFilter == null) {
            if (playlistView) {
                // In playlist view, a change to the playlists, the playing index or the active
                // index reloads, unless skipRefresh is set.
                if ((flags.playlistsChanged || flags.playingIndexChanged || flags.activeIndexChanged) && !skipRefresh) {
                    reloadPlaylist();
                }
                // A new song needs only a redraw, and only when the shown playlist is the playing
                // one.
                if (flags.songIndexChanged && activeIndex == flags.playingIndex) {
                    BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                    if (adapter instanceof BasePlaylistAdapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ((flags.playlistsChanged
                    || flags.playingIndexChanged
                    || flags.activeIndexChanged
                    || needsReload) && !skipRefresh) {
                reloadPlaylist();
            }
            // skipRefresh covers a single pass.
            skipRefresh = false;
        }
    }

    int toPlaylistIndex(int position) {
        // Example: position 3 with a PlaylistAdapter of 5 rows returns getId(3). Position 7, a
        // negative position or another adapter type returns activeIndex.
        if (position >= 0) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof PlaylistAdapter) {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) adapter;
                return playlistAdapter.getCount() > position ? playlistAdapter.getId(position) : activeIndex;
            }
        }
        return activeIndex;
    }

    final String getActiveName() {
        // Returns "" when activeIndex is negative or beyond the loaded items, e.g. before the first
        // load finishes.
        if (this.activeIndex >= 0 && this.items.size() > this.activeIndex) {
            return this.items.get(this.activeIndex).name;
        }
        return "";
    }

    final boolean isQueueActive() {
        // An empty name, as before the first load, does not count as the queue.
        return this.getActiveName().startsWith("@Q -");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Nothing is added while the drawer is open.
        if (!isDrawerOpen()) {
            inflater.inflate(this.playlistView ? R.menu.menu_playlist_item : R.menu.menu_playlist, menu);
            if (this.playlistView) {
                MenuItem item = menu.findItem(R.id.menu_playlist);
                if (item != null) {
                    // For the queue, the playlist and sort items are hidden and the empty-queue
                    // item is shown.
                    boolean queueActive = this.isQueueActive();
                    item.setVisible(!queueActive);
                    menu.findItem(R.id.menu_playlist_sort).setVisible(!queueActive);
                    menu.findItem(R.id.menu_queue_empty).setVisible(queueActive);
                    if (this.getActivity() != null) {
                        // Skipped when the fragment is detached; the search view is built on the
                        // action bar's themed context.
                        this.searchView = new SearchView(this.activity.getSupportActionBar().getThemedContext());
                        this.searchView.setQueryHint(this.getText(R.string.search_playlist));
                        // Added in code with a collapsible SearchView as its action view. Expand
                        // events go to SearchExpandListener and query text goes to
                        // SearchTextListener.
                        this.searchMenuItem = menu.add(0, R.id.menu_playlist_search, 0, R.string.search_playlist);
                        this.searchMenuItem.setIcon(R.drawable.ic_action_filter);
                        MenuItemCompat.setActionView(this.searchMenuItem, this.searchView);
                        MenuItemCompat.setShowAsAction(this.searchMenuItem,
                                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        MenuItemCompat.setOnActionExpandListener(this.searchMenuItem,
                                new SearchExpandListener(this, menu));
                        this.searchView.setOnQueryTextListener(new SearchTextListener(this));
                    }
                    // Search stays visible only outside the queue, with a controller present and a
                    // remote version code of 9715 or above. Below 9721 its action view is removed.
                    // Any other case hides it.
                    MenuItem find = menu.findItem(R.id.menu_playlist_search);
                    if (find != null) {
                        this.control = FooControlService.getController();
                        if (!queueActive
                                && this.control != null
                                && FooRemoteClient.getVersionCode() >= 9715) {
                            if (FooRemoteClient.getVersionCode() < 9721) {
                                MenuItemCompat.setActionView(find, null);
                            }
                            return;
                        }
                        find.setVisible(false);
                    }
                }
            }
        }
    }

    final void setFilter(String filter) {
        this.searchFilter = filter;
        BaseAdapter adapter = (BaseAdapter) this.listView.getAdapter();
        // A search adapter already in place is reset and searched again, and a plain playlist
        // adapter is swapped for a new search adapter. A null or other adapter is left alone,
        // though the filter is still stored.
        if (adapter instanceof RemotePlaylistAdapter) {
            RemotePlaylistAdapter rla = (RemotePlaylistAdapter) adapter;
            rla.resetSearch();
            rla.search(this.searchFilter, this.activity.headerView);
        } else if (adapter instanceof BasePlaylistAdapter) {
            RemotePlaylistAdapter rla = new RemotePlaylistAdapter(this.activity, this.listView);
            rla.resetSearch();
            rla.search(this.searchFilter, this.activity.headerView);
            this.listView.setAdapter(rla);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.control = FooControlService.getController();
        // Without a controller no menu action runs and the item is reported as unhandled.
        if (this.control == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menu_playlist_create:
                Dialogs.showEditDialogRes(this.activity, R.string.create_playlist, null, R.string.create,
                        R.string.new_playlist_name, new CreatePlaylistDialogCallback(this));
                break;
            case R.id.menu_playlist_create_search:
                BaseAdapter adapter = (BaseAdapter) this.listView.getAdapter();
                // Saving a search as a playlist needs a search adapter with at least one result.
                // The list is disabled and the refresh indicator is shown while
                // SaveSearchPlaylistTask runs.
                if (adapter instanceof RemotePlaylistAdapter) {
                    if (((RemotePlaylistAdapter) adapter).getCount() == 0) {
                        break;
                    }
                    this.listView.setEnabled(false);
                    this.setRefreshing(true);
                    FooRemoteClient.executeTask(new SaveSearchPlaylistTask(this));
                    break;
                }
                break;
            default:
                // Any other item clears the selection and goes to the shared menu handler, first
                // as a menu item and then as an action item with position -1.
                this.selectionMode.clearSelection();
                return this.menuHandler.onMenuItemSelected(item, null, new MenuItemClickListener(this, item),
                        null) || this.menuHandler.onActionItem(item, -1, true);
        }
        return true;
    }

    final void reloadPlaylist() {
        // Does nothing while a search filter is set. Otherwise a new task replaces loadTask, even
        // if the old one is still running.
        if (this.searchFilter == null) {
            this.loadTask = new PlaylistLoadTask(this);
            this.loadTask.execute(new Boolean[0]);
        }
    }

    final void reloadPlaylistWithFlag(boolean activate) {
        if (this.searchFilter == null) {
            // Same as reloadPlaylist, but passes activate to the load task.
            this.loadTask = new PlaylistLoadTask(this, activate);
            this.loadTask.execute(new Boolean[0]);
        }
    }

    @Override
    protected final void refreshData() {
        refreshIfIdle();
    }

    final void clearPendingRefresh() {
        pendingRefresh = false;
    }

    // This fragment changed the player's playlist itself, so the refresh the next state brings
    // is not needed.
    final void onPlaylistSwitched() {
        skipRefresh = true;
    }

    final void onPendingSelectionHandled() {
        selectActiveAfterLoad = false;
    }

    final void onReloadHandled() {
        needsReload = false;
    }

    final void showEmpty() {
        // Shows the empty view, detaches the adapter, then stops the refresh indicator.
        emptyView.setVisibility(View.VISIBLE);
        listView.setAdapter(null);
        setRefreshing(false);
    }

    final void setPlaylistMode(boolean playlistView) {
        // The song view shows the list header, so the refresh indicator starts below it.
        setRefreshOffset(playlistView);
    }

    static String getActiveDetail(PlaylistFragment fragment) {
        // The detail counterpart of getActiveName; returns "" when activeIndex is out of range.
        int index = fragment.activeIndex;
        if (index >= 0 && fragment.items.size() > index) {
            return fragment.items.get(index).detail;
        }
        return "";
    }

    // The queue playlist does not support this action
    static void playItem(PlaylistFragment fragment, int position) {
        // Only this exact name is blocked here, unlike the prefix test in isQueueActive.
        if (fragment.getActiveName().equals("@Q -Queue")) {
            PlaylistSnackbar.showMessage(fragment.activity, R.string.not_available_in_queue);
            return;
        }
        FooRemoteClient.executeTask(new PlayItemTask(fragment, position));
    }

    static String getNameAt(PlaylistFragment fragment, int position) {
        // The row goes through toPlaylistIndex, so a bad position falls back to the active
        // playlist's name, and to "" when that is out of range too.
        int index = fragment.toPlaylistIndex(position);
        if (index >= 0 && fragment.items.size() > index) {
            return fragment.items.get(index).name;
        }
        return "";
    }

    static String getDetailAt(PlaylistFragment fragment, int position) {
        // The same lookup as getNameAt, but for the detail text.
        int index = fragment.toPlaylistIndex(position);
        if (index >= 0 && fragment.items.size() > index) {
            return fragment.items.get(index).detail;
        }
        return "";
    }
}
