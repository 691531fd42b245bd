/*
 * Shows the remote player's active playlist, or its non-empty queue, in a quick-return list,
 * driven by event-bus events. Panel expansion, refreshData, PayloadHolder, RefreshEvent and
 * PlaylistUpdateEvent all go through applyAction, which reloads the playing playlist, trims the
 * adapter to one page or scrolls to the playing track. loadPlaylist picks queue or playlist and
 * starts PlaylistLoadTask. A non-null searchQuery marks search mode, which blocks reloads and
 * swaps in a filtering RemotePlaylistAdapter. The ValueHolder(0) event syncs the toolbar items
 * with inQueue, queueAvailable and the search state. Fields are package-private so the listeners
 * and tasks in this package can read and change them.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.actionmode.SelectionHandler;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.RemotePlaylistAdapter;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.MenuItemHolder;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.event.RefreshEvent;
import com.rallabex.foobarcon.e.PanelStateEvent;
import com.rallabex.foobarcon.event.SectionHiddenEvent;
import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.foobarcon.view.QuickReturnListView;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Dimens;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放列表显示
 */
public final class PlaylistFragment extends PanelFragment {
    BasePlaylistAdapter listAdapter;
    QuickReturnListView listView;

    /**
     * Compared with the playing playlist index in onEvent(PlaylistUpdateEvent), and passed back to
     * loadPlaylist by SortTask after a sort.
     */
    int currentIndex;

    Activity activity;
    int playingIndex;
    String playlistName;
    /**
     * Set in onEvent(PlaylistUpdateEvent) when only the playing index changed and it already
     * equals currentIndex.
     */
    boolean keepAdapter;
    boolean keepScroll;
    /**
     * Read from preferences on each view creation; when true, loadPlaylist skips the queue lookup
     * and queueAvailable keeps its last value.
     */
    private boolean hideQueue;
    String nowPlayingTitle;
    /**
     * Shared monitor. SortTask holds it while sorting, and the item-click actions pass it to
     * PlaylistActions.
     */
    final Object lock = new Object();
    /**
     * Persisted as "qv_enabled" in the "nowplaying" preferences and flipped by the switch menu
     * item. When false, a non-empty queue still counts as available but is not shown.
     */
    private boolean queueViewEnabled;

    /**
     * 空白View
     */
    View emptyView;

    /**
     * 标题View
     */
    View headerView;

    /**
     * 主标题
     */
    TextView emptyTitleView;

    /**
     * 副标题
     */
    TextView emptySubtitleView;

    /**
     * Set when a playlist update arrives while action mode is active, so the update is not applied
     * under the user's selection.
     */
    boolean pendingRefresh;

    /**
     * 选中的索引 -1表示没有选中
     */
    int selectedPosition = -1;

    // actionmode
    SelectionActionMode playlistSelection;

    // search
    SearchView searchView;
    /**
     * Null means not searching; an empty or non-empty string means search mode, which makes
     * loadPlaylist and playlist updates do nothing.
     */
    String searchQuery;
    private MenuItem searchMenuItem;

    // queue
    private boolean queueAvailable;
    /**
     * True while the list shows the queue; this disables sorting and tap-to-play.
     */
    boolean inQueue;
    /**
     * Cleared before each full reload in applyAction(0).
     */
    String lastResponse;

    private AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener(this);

    /**
     * 播放列表操作回调
     */
    private SelectionHandler selectionHandler = new PlaylistActionCallback(this);

    Handler handler = new RefreshHandler(this);

    /**
     * 初始化播放列表界面
     */
    public PlaylistFragment() {
        // Created here so the selection helper exists before onCreateView attaches it to the list.
        playlistSelection = new SelectionActionMode();
    }

    /**
     * 创建播放列表Fragment
     * @return PlaylistFragment
     */
    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * 播放列表创建
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化显示相关变量
     * @param inflater 控件生成工具
     * @param container 父容器
     * @param savedInstanceState 保存的实例
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.playlist_active, container, false);
        activity = getActivity();

        emptyView = fragmentView.findViewById(R.id.empty);
        headerView = fragmentView.findViewById(R.id.header);
        emptyTitleView = (TextView) fragmentView.findViewById(R.id.text1);
        emptySubtitleView = (TextView) fragmentView.findViewById(R.id.text2);

        listView = (QuickReturnListView) fragmentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        // An 82 dp blank footer row pads the end of the list.
        View footerSpace = new View(activity);
        footerSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Dimens.dpToPx(activity, 82)));
        listView.addFooterView(footerSpace);
        initRefresh(fragmentView, listView);
        // Selection starts on the list before the drag-and-drop listener is attached.
        playlistSelection.startSelection(getActivity(), listView, selectionHandler);
        listView.setDndMoveListener(new QueueMoveListener(this));
        hideQueue = AppPrefs.getInstance().getBoolean("preferences_playlist_hide_queue", false);
        // Both flags are read before any loadPlaylist call, which depends on them.
        queueViewEnabled = AppPrefs.getNamedInstance("nowplaying").getBoolean("qv_enabled", true);
        return fragmentView;
    }

    /**
     * ListView创建完毕
     * @param fragmentView 当前的View
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        registerView(listView);
    }

    /**
     * Section操作事件监听
     * @param evt 事件内容
     */
    @Override
    public void onEvent(PanelStateEvent evt) {
        super.onEvent(evt);

        // Expanding the panel always reloads the playing playlist from scratch.
        if (evt.expanded) {
            // 重新加载歌单
            applyAction(0);
        }
    }

    /**
     * 改变当前页 选中的Section事件
     * @param evt 事件内容
     */
    public final void onEvent(PayloadHolder evt) {

        // Actions are ignored while the panel is collapsed.
        if (!panelExpanded) {
            return;
        }
        applyAction(evt.code);
        setRefreshingAnimated(true, false);
    }

    @Override
    protected final void refreshData() {
        super.refreshData();
        // 重新加载歌单
        applyAction(0);
    }

    /**
     * 刷新UI
     * @param evt 事件内容
     */
    public final void onEvent(RefreshEvent evt) {
        // RefreshEvent only trims the adapter to the current page (action 1); it does not reload
        // the playlist.
        applyAction(1);
    }

    /**
     * 隐藏Section事件监听
     * @param evt 事件内容
     */
    public final void onEvent(SectionHiddenEvent evt) {
        panelExpanded = false;
    }

    /**
     * 播放列表事件 选中索引状态发生变化 歌单变化 歌单中的歌曲
     * @param evt 事件
     */
    public final void onEvent(PlaylistUpdateEvent evt) {
        // Ordering of the early returns: a collapsed panel drops the update, active action mode
        // defers it through pendingRefresh, and search mode drops it so results are not replaced.
        if (!panelExpanded) {
            return;
        }
        if (playlistSelection.isActionModeActive()) {
            pendingRefresh = true;
            return;
        }

        if (searchQuery != null) {
            return; // ignore event
        }

        boolean jumpToPlaying = true;
        PlaylistState playlistState = evt.state;
        // Any change of playlists, playing playlist or active playlist reloads the list for the
        // playing playlist. Only the case "playing index changed and already shown" keeps
        // jumpToPlaying true. Otherwise the fresh load is not followed by a scroll.
        if (playlistState.playlistsChanged || playlistState.playingIndexChanged || playlistState.activeIndexChanged) {
            this.loadPlaylist(playlistState.playingIndex);
            if (!playlistState.playlistsChanged && playlistState.playingIndexChanged && currentIndex == playlistState.playingIndex) {
                keepAdapter = true;
            } else {
                jumpToPlaying = false;
            }
        } else if (playlistState.songIndexChanged) {
            // A new song in the playlist already on screen needs only a redraw of the rows, not a
            // reload.
            if (currentIndex == playlistState.playingIndex) {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }

        // Scrolls to the playing track only when the setting is on, the song changed, and no
        // new-playlist load has cleared jumpToPlaying.
        if (SettingsActivity.isLastPlayed() && jumpToPlaying && playlistState.songIndexChanged) {
            applyAction(2); // reset listview to playing track
        }
    }

    /**
     * 跳转到播放中的歌单 加载
     */
    void applyAction(final int actionType) {
        // 0 clears lastResponse, reloads the playing playlist and scrolls to it. 1 keeps only the
        // adapter page around the first visible row. 2 only scrolls the adapter's target into
        // view. Any other code does nothing.
        switch (actionType) {
            case 0: // 加载歌单
                lastResponse = null;
                loadPlaylist(FooControlService.getPlayingPlaylistIndex());
                if (listAdapter != null) {
                    listAdapter.scrollTo(listView);
                }
                break;
            case 1: // 跳转到播放项
                if (listAdapter != null) {
                    listAdapter.keepOnlyPageFor(listView.getFirstVisiblePosition());
                }
                break;
            case 2: // 滚动到选中项
                if (listAdapter != null) {
                    listAdapter.scrollTo(listView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static so helper classes can trigger a menu resync; only the value 0 is acted on, in
     * onEvent(ValueHolder).
     */
    static void postRefreshEvent() {
        EventBus.getDefault().post(new ValueHolder(0));
    }

    @Override
    public final boolean handleBackPressed() {
        // Returns false only when the press was used to collapse an expanded search.
        if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.collapseActionView(searchMenuItem);
            return false;
        }
        return true;
    }

    /**
     * 菜单创建完毕
     * @param event 事件内容
     */
    @Override
    public void onEvent(ToolbarHolder event) {
        super.onEvent(event);

        // Only the event with menuResId 0 inflates this fragment's menu.
        if (event.menuResId != 0) return;

        event.toolbar.inflateMenu(R.menu.menu_active_playlist);
        Menu menu = event.toolbar.getMenu();

        // Search is wired only with a connected controller and a server version code of at least
        // 9721; the 9715 test passes whenever that one does.
        boolean useFilterCommand =
                FooControlService.getController() != null &&
                FooRemoteClient.getVersionCode() >= 9715 &&
                FooRemoteClient.getVersionCode() >= 9721;

        if (useFilterCommand && getActivity() != null) {
            searchMenuItem = menu.findItem(R.id.menu_playlist_search);
            if (searchMenuItem != null) {
                searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                searchView.setQueryHint(getText(R.string.search_playlist));

                // Search text is black with a hint in black at half alpha (0x80 in ARGB).
                final EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
                txtSearch.setTextColor(Color.BLACK);
                txtSearch.setHintTextColor(0x80000000);

                // The expand listener keeps the menu so it can hide and disable items while search
                // is open.
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener(this, menu));
                searchView.setOnQueryTextListener(new SearchQueryListener(this));
            }
        }
    }

    @Override
    public final void onEvent(ValueHolder evt) {

        // Non-zero values are not meant for this menu resync.
        if (evt.value != 0) {
            return;
        }

        if (toolbar != null && toolbar.getMenu() != null) {
            Menu menu = toolbar.getMenu();
            // Sorting is allowed only for a real playlist outside search. The switch item appears
            // only when a non-empty queue exists and no search is open, and its icon shows the
            // view it switches to.
            boolean sortEnabled = !inQueue && searchQuery == null;
            menu.findItem(R.id.menu_playlist_sort).setEnabled(sortEnabled);
            if (queueAvailable && searchQuery == null) {
                menu.findItem(R.id.menu_switch_playlist).setVisible(true);
                menu.findItem(R.id.menu_switch_playlist).setIcon(inQueue ? R.drawable.ic_action_playlist : R.drawable.ic_action_queue);
            } else {
                menu.findItem(R.id.menu_switch_playlist).setVisible(false);
            }
            menu.findItem(R.id.menu_refresh).setVisible(true);
        }
    }

    /**
     * 菜单项操作事件监听
     * @param evt 事件内容
     */
    @Override
    public void onEvent(MenuItemHolder evt) {
        // 菜单项
        MenuItem item = evt.menuItem;
        // ID
        int id = item.getItemId();
        // Each sort id runs a SortTask. The switch item flips and persists queueViewEnabled,
        // reloads, scrolls, and resyncs the menu.
        switch (id) {
            case R.id.menu_playlist_sort_album:
            case R.id.menu_playlist_sort_artist:
            case R.id.menu_playlist_sort_filename:
            case R.id.menu_playlist_sort_last_played:
            case R.id.menu_playlist_sort_playcount:
            case R.id.menu_playlist_sort_rating:
            case R.id.menu_playlist_sort_title:
            case R.id.menu_playlist_sort_trackno:
                FooRemoteClient.executeTask(new SortTask(this, item));
                break;
            case R.id.menu_switch_playlist:
                queueViewEnabled = !queueViewEnabled;
                AppPrefs.getNamedInstance("nowplaying").putBoolean("qv_enabled", queueViewEnabled);
                loadPlaylist(FooControlService.getPlayingPlaylistIndex());
                if (listAdapter != null) {
                    listAdapter.scrollTo(listView);
                }
                postRefreshEvent();
                break;
        }
    }

    /**
     * An adapter that already filters is reset and searched again. Any other BasePlaylistAdapter
     * is replaced by a new RemotePlaylistAdapter running the search. For any other adapter, only
     * searchQuery changes.
     */
    final void setFilter(String filterString) {
        searchQuery = filterString;
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter instanceof RemotePlaylistAdapter) {
            RemotePlaylistAdapter playlistAdapter = (RemotePlaylistAdapter) adapter;
            playlistAdapter.resetSearch();
            playlistAdapter.search(filterString, null);
        } else if (adapter instanceof BasePlaylistAdapter) {
            RemotePlaylistAdapter playlistAdapter = new RemotePlaylistAdapter(activity, listView);
            playlistAdapter.search(filterString, null);
            listView.setAdapter(playlistAdapter);
        }
    }

    void loadPlaylist(int index) {
        // During search nothing is loaded, so a search must be closed (searchQuery null) before a
        // reload takes effect.
        if (searchQuery == null) {
            // index是歌单索引
            inQueue = false;
            if (!hideQueue) {
                // 只有非空的播放队列才算可用
                boolean foundQueuePlaylist = false;
                // Scans the playlist list for the first entry named "@Q -Queue". With a count
                // above 0 the queue is available, and with queueViewEnabled its position replaces
                // index. Example: [{"name":"Default","count":10},{"name":"@Q -Queue","count":3}]
                // loads index 1 with inQueue true.
                try {
                    String jsonString = FooControlService.getPlaylistsJson();
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        if ("@Q -Queue".equals(obj.getString("name"))) {
                            if (obj.getInt("count") > 0) {
                                if (queueViewEnabled) {
                                    inQueue = true;
                                    index = i;
                                }
                                foundQueuePlaylist = true;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A JSON or lookup failure counts as no queue.
                    foundQueuePlaylist = false;
                }

                // The menu is resynced only when queue availability actually changes.
                if (queueAvailable != foundQueuePlaylist) {
                    queueAvailable = foundQueuePlaylist;
                    postRefreshEvent();
                }
            }

            // The load runs as an async task with the chosen playlist position, either a playlist
            // or the queue.
            new PlaylistLoadTask(this).execute(index);
        }
    }

    /**
     * 根据是否有歌曲切换列表和空白View
     * @param hasItems 列表是否有内容
     */
    void showList(boolean hasItems) {
        // Both branches stop the refresh indicator; an empty list hides the list and header and
        // shows the empty view instead.
        if (hasItems) {
            listView.setEnabled(true);
            listView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            setRefreshing(false);
        } else {
            listView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            setRefreshing(false);
        }
    }
}
