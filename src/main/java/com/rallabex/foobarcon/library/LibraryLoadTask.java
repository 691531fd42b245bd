/*
 * Background task that loads one level of the library browser from the remote player and shows it.
 * The constructor adjusts the controller's path stack and level cache for the chosen mode (0 start
 * over, 1 go back, 2 drill into a row). doInBackground sends that path and fetches library.json
 * unless the cache already holds the level. onPostExecute then fills the controller's rows, level
 * path and label, and switches between a category list and a track list. The controller is shared
 * state throughout, and the fetch runs while holding owner.lock.
 */
package com.rallabex.foobarcon.library;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapterFactory;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//媒体加载任务
final class LibraryLoadTask extends AsyncTask {

    final LibraryListController owner;//媒体列表管理柄
    private JSONObject response;//JSON对象，回复
    private JSONArray queryArray;//JSON查询数组
    private JSONArray queryInfoArray;//JSON查询信息数组
    private int mode;//模式
    /**
     * Row position that was tapped, saved by ScrollStateSaver as the selection of the level being
     * left; -1 when not given.
     */
    int position;//位置
    /**
     * Row text used as the next path element when drilling down and as the cached level's title;
     * empty unless given.
     */
    private String query;//查询

    public LibraryLoadTask(LibraryListController q, int m) {
        this(q, m, (byte) 0);
    }

    /**
     * The shortcut constructors give position -1 and an empty query.
     */
    private LibraryLoadTask(LibraryListController q, int m, byte b) {
        this(q, m, -1, "");
    }

    public LibraryLoadTask(LibraryListController q, int m, int p, String s) {
        owner = q;
        mode = m;
        position = p;
        query = s;

        //状态选择
        switch (mode) {
            // Start over: every cached level and the selection are dropped, then the path is
            // seeded with the state's filter when that is not empty.
            case 0:
                //初始化
                owner.itemCache.clear();
                owner.selectedItem = null;
                owner.pathStack.clear();

                if (!TextUtils.isEmpty(owner.state.filter)) {
                    owner.pathStack.push(owner.state.filter);
                }
                break;
            case 1:
                //倒退
                owner.pathStack.pop();
                // Going back pops the last path element and takes the previous cached level; if
                // that is null, fetchLibrary does a full fetch.
                owner.selectedItem = owner.itemCache.back();
                break;
            case 2:
                //下钻
                owner.pathStack.push(query);
                // Drilling down pushes the row text and asks the cache for that level, passing a
                // ScrollStateSaver bound to this task and its position.
                owner.selectedItem = owner.itemCache.forward(s, new ScrollStateSaver(this, owner));
        }
    }

    /**
     * Locks the list and shows the refresh indicator; onPostExecute undoes both.
     */
    protected final void onPreExecute() {
        owner.currentView.setEnabled(false);
        owner.fragment.setRefreshing(true);
    }

    /**
     * Returns null on success or the Throwable to report. A missing controller is reported as a
     * new IOException, so onPostExecute treats it as a login error.
     */
    private Throwable fetchLibrary() {
        synchronized (owner.lock) {
            try {
                owner.control = FooControlService.getController();

                if (owner.control != null) {
                    //状态选择
                    switch (mode) {
                        case 0:
                            //初始化
                            LibraryListController.sendPathStack(owner, owner.control);
                            break;
                        case 1:
                            //倒退
                            LibraryListController.sendPathStack(owner, owner.control);

                            // A cached level needs only the path sent, so the JSON fetch is
                            // skipped.
                            if (owner.selectedItem != null) {
                                return null;
                            }
                            break;
                        case 2:
                            //下钻
                            LibraryListController.sendPathStack(owner, owner.control);
                            // Records the drilled-into row text on the controller before any
                            // fetch.
                            owner.pendingQuery = query;

                            if (owner.selectedItem != null) {
                                return null;
                            }
                    }

                    response = owner.control.fetchJson("library.json");
                    return null;
                }

                return new IOException();
            } catch (Throwable t) {
                return t;
            }
        }
    }

    //后台加载库
    @Override
    protected final Object doInBackground(Object[] a) {
        return fetchLibrary();
    }

    //后置执行
    @Override
    protected final void onPostExecute(Object result) {
        Throwable error = (Throwable) result;
        // The pending flag is cleared and the list re-enabled whether or not the load succeeded.
        owner.state.pending = false;
        owner.fragment.setRefreshing(false);
        owner.currentView.setEnabled(true);

        // With no page attached nothing else is updated, not even FooControlService.resume.
        if (owner.state.page != null) {
            if (error == null) {
                try {
                    //缓存里的项目
                    if (owner.selectedItem != null) {
                        // A cached level restores its rows, level path and label without any
                        // parsing.
                        owner.items = owner.selectedItem.entries;
                        owner.levelPath = owner.selectedItem.queryInfo;
                        owner.pathLabel = owner.selectedItem.queryExtra;
                    } else {
                        //读取JSON数组
                        queryArray = response.getJSONArray("query");
                        owner.items = new ArrayList<>();

                        for (int i = 0; i < queryArray.length(); i++) {
                            String query = Utils.unescape(queryArray.getString(i));
                            owner.items.add(query);
                        }

                        queryInfoArray = response.getJSONArray("queryInfo");
                        StringBuilder sb = new StringBuilder();
                        int length = queryInfoArray.length();

                        // Joins the level path elements with '>'; for example ["Rock", "ABBA"]
                        // gives "Rock>ABBA", and an empty array gives "".
                        for (int i = 0; i < length; i++) {
                            sb.append(Utils.unescape(queryInfoArray.getString(i)));

                            if (i != length - 1) {
                                sb.append(">");
                            }
                        }

                        owner.levelPath = sb.toString();

                        if (response.has("queryInfo2")) {
                            owner.pathLabel = response.getString("queryInfo2");
                        } else {
                            owner.pathLabel = "";
                        }

                        // Caches the parsed level under this task's query text and keeps what put
                        // returns as the selected level.
                        owner.selectedItem = owner.itemCache.put(new LibraryState(owner, query, owner.items, owner.levelPath, owner.pathLabel));
                    }
                } catch (Exception e) {
                    // A parse failure leaves the label empty, which below shows the no-information
                    // toast and steps back.
                    owner.pathLabel = "";
                }

                // A level path with no rows means the leaf level was reached, so tracks are shown
                // instead of categories.
                if (!TextUtils.isEmpty(owner.levelPath) && (owner.items == null || owner.items.size() == 0))
                    owner.mode = 1;
                else {
                    owner.mode = 0;
                }

                //状态选择
                if (owner.mode == 1) {
                    // Track mode: the grid is turned off and a playlist adapter for tracks.json
                    // replaces the list adapter. ReloadListener refreshes the title after a
                    // successful load.
                    owner.setGridMode(false);
                    BasePlaylistAdapter.resetPlayingIndex(owner.state.listView);
                    BasePlaylistAdapter adapter = PlaylistAdapterFactory.create(owner.state.activity, -1, false, owner.state.listView, "tracks.json", "AAT");
                    adapter.markDirty();
                    owner.state.listView.setAdapter(adapter);
                    owner.state.filterView.setKeyboardVisible(true);
                    adapter.setResultListener(new ReloadListener(this));
                } else {
                    // Category mode reapplies the filter text saved with the level, or no filter
                    // at all.
                    LibraryListController.filterItems(owner, owner.selectedItem != null ? owner.selectedItem.filter : "");
                    owner.updateTitle();
                }

                // The list title is the level path, or the page title at the top level.
                owner.state.activity.setListTitle(owner.currentView.getAbsListView(), TextUtils.isEmpty(owner.levelPath) ? owner.title : owner.levelPath);

                if (owner.selectedItem != null) {
                    owner.currentView.setSelectionFromTop(owner.selectedItem.firstVisible, owner.selectedItem.topOffset);
                }

                //文本为空
                if (TextUtils.isEmpty(owner.pathLabel)) {
                    // An empty label after loading counts as no information: a toast is shown and
                    // the page steps back, and any exception from that is ignored.
                    try {
                        Utils.showToastResource(owner.state.activity, R.string.no_information);
                        owner.state.activity.onBackPressed();
                    } catch (Exception e) {
                        ;
                    }
                }
            } else {
                //异常类型
                if (error instanceof JSONException) {
                    // JSON errors show the upgrade dialog, I/O errors mark a login error and
                    // out-of-memory shows a snackbar; every error then steps back.
                    UtilFooControl.showUpgradeDialog(owner.state.activity);
                } else if (error instanceof IOException) {
                    UtilFooControl.setLoginError();
                } else if (error instanceof OutOfMemoryError) {
                    PlaylistSnackbar.showMessage(owner.state.activity, R.string.not_enough_memory);
                }

                try {
                    owner.state.activity.onBackPressed();
                } catch (Exception e) {
                    ;
                }
            }

            // Runs after both the success and the error paths.
            FooControlService.resume();
            owner.state.activity.supportInvalidateOptionsMenu();
        }
    }
}
