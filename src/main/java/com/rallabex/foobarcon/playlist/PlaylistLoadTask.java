/*
 * Loads playlist.json in the background and rebuilds the playlist fragment's list from it. The
 * constructor settles the view mode. One constructor takes a requested mode; the other requests
 * song view only when the fragment flags a reload and otherwise locks the current mode.
 * doInBackground fetches the JSON under the fragment's lock. onPostExecute, on the UI thread,
 * applies the mode, fills fragment.items, then either reuses or replaces the song adapter or shows
 * the list of playlists, and finally sets the empty view and re-enables the list. Bad JSON leads
 * to an upgrade dialog, and an I/O failure leads to a login error.
 */
package com.rallabex.foobarcon.playlist;

import android.os.AsyncTask;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapterFactory;
import com.rallabex.util.Utils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlaylistLoadTask extends AsyncTask {
    /**
     * Mode written to fragment.playlistView after loading, unless modeLocked is set. True shows
     * the active playlist's songs; false shows the list of playlists.
     */
    private boolean modeRequested;
    /**
     * When true, the load keeps whatever mode the fragment already has.
     */
    private boolean modeLocked;
    private JSONObject responseJson;
    private JSONArray playlistsJson;
    private String totalTime;
    final PlaylistFragment fragment;

    @Override
    protected final void onPreExecute() {
        // The list stays disabled while loading so taps cannot act on stale rows. Every path,
        // including the early return for hidden Query playlists, enables it again.
        fragment.listView.setEnabled(false);
        fragment.setRefreshing(true);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Returns null on success or the caught exception, which onPostExecute casts back.
        return fetchPlaylistJson();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Exception result = (Exception) obj;
        boolean oldMode = fragment.playlistView;
        if (!modeLocked) {
            fragment.playlistView = modeRequested;
        }
        // True only when this load switched modes; it decides whether to scroll and reselect.
        // Example: going from song view (true) to the playlist list (false) gives true.
        boolean modeChanged = oldMode ^ fragment.playlistView;
        if (result == null) {
            try {
                fragment.activeIndex = UtilFooControl.parseIntOrDefault(responseJson.getString("playlistActive"));
                fragment.playingIndex = UtilFooControl.parseIntOrDefault(responseJson.getString("playlistPlaying"));
                totalTime = responseJson.getString("playlistTotalTime");
                playlistsJson = responseJson.getJSONArray("playlists");
                fragment.items.clear();
                for (int idx = 0; idx < playlistsJson.length(); idx++) {
                    JSONObject playlist = (JSONObject) playlistsJson.get(idx);
                    fragment.items.add(new PLData(Utils.unescape(playlist.getString("name")), playlist.getInt("count")));
                }
            } catch (Exception e) {
                // A parse failure leaves the list empty rather than half filled, but the active
                // and playing indices read before the failure stay set.
                fragment.items.clear();
            }
            // A negative active index skips all adapter setup, so only the empty-view handling at
            // the end runs.
            if (fragment.activeIndex >= 0) {
                if (fragment.playlistView) {
                    // With hiding enabled, an active "Query" playlist shows the empty view and
                    // skips the empty-view updates below; the load still ends here.
                    if (fragment.hideEnabled && fragment.items.size() > fragment.activeIndex && fragment.items.get(fragment.activeIndex).kind.equals("Query")) {
                        fragment.showEmpty();
                        fragment.dirty = false;
                        fragment.listView.setEnabled(true);
                        return;
                    }
                    BasePlaylistAdapter adapter = null;
                    // The current adapter is reused only when the fragment is not dirty and the
                    // adapter's getPlayingIndex equals the active index. It is then trimmed to the
                    // page at the first visible row, so a refresh keeps the scroll position.
                    if (!fragment.dirty) {
                        ListAdapter current = fragment.listView.getAdapter();
                        if ((current instanceof BasePlaylistAdapter)) {
                            BasePlaylistAdapter currentPlaylistAdapter = (BasePlaylistAdapter) current;
                            if (currentPlaylistAdapter.getPlayingIndex() == fragment.activeIndex) {
                                currentPlaylistAdapter.keepOnlyPageFor(fragment.listView.getFirstVisiblePosition());
                                adapter = currentPlaylistAdapter;
                            }
                        }
                    }
                    // Otherwise a new adapter is created for the active playlist and marked dirty.
                    // The header shows the title and the total time followed by the track count,
                    // for example "<total time> [15]" for 15 tracks.
                    if (adapter == null) {
                        BasePlaylistAdapter.resetPlayingIndex(fragment.listView);
                        adapter = PlaylistAdapterFactory.createDefault(fragment.activity, fragment.activeIndex, fragment.listView);
                        adapter.markDirty();
                        fragment.listView.setAdapter(adapter);
                        if (fragment.items.size() > fragment.activeIndex) {
                            fragment.activity.showListHeader(fragment.listView, fragment.items.get(fragment.activeIndex).title, totalTime + " [" + fragment.items.get(fragment.activeIndex).trackCount + "]");
                        }
                    }
                    // Scroll order: a saved lastPosition wins and is consumed by resetting it to
                    // -1. Otherwise, on the playing playlist, the list scrolls to the playing
                    // track only after a mode change. Any other playlist starts at the top.
                    if (fragment.lastPosition >= 0) {
                        if (adapter != null) {
                            adapter.scrollToPosition(fragment.listView, fragment.lastPosition);
                        }
                        fragment.lastPosition = -1;
                    } else if (fragment.activeIndex == fragment.playingIndex) {
                        if (adapter != null && modeChanged) {
                            adapter.scrollTo(fragment.listView);
                        }
                    } else {
                        fragment.listView.setSelection(0);
                    }
                } else {
                    BasePlaylistAdapter.resetPlayingIndex(fragment.listView);
                    PlaylistAdapter playlistAdapter = new PlaylistAdapter(fragment.activity, fragment.items);
                    fragment.listView.setAdapter(playlistAdapter);
                    // After switching to the list, the view jumps to the active playlist's row.
                    // The exception is a playlist the user just switched to by tapping, which
                    // keeps the row and offset that saveScrollPosition recorded.
                    if (modeChanged && fragment.activeIndex != fragment.switchedIndex) {
                        fragment.indexToSelect = playlistAdapter.indexOfId(fragment.activeIndex);
                        fragment.topOffset = 0;
                    }
                    fragment.listView.setSelectionFromTop(fragment.indexToSelect, fragment.topOffset);
                    // A pending request opens action mode on the active playlist's row if that row
                    // exists. The request is marked handled even when the row is missing.
                    if (fragment.selectActiveAfterLoad) {
                        int idx = playlistAdapter.indexOfId(fragment.activeIndex);
                        if (idx >= 0) {
                            fragment.selectionMode.startActionMode(fragment.getActivity(), idx);
                        }
                        fragment.onPendingSelectionHandled();
                    } else if (modeChanged) {
                        playlistAdapter.setSelectedId(fragment.activeIndex);
                    }
                    fragment.activity.hideListHeader(fragment.listView);
                }
                FragmentActivity act = fragment.getActivity();
                if ((act instanceof AppCompatActivity)) {
                    ((AppCompatActivity) act).supportInvalidateOptionsMenu();
                }
            }
        } else {
            if ((result instanceof JSONException)) {
                UtilFooControl.showUpgradeDialog(fragment.activity);
            } else if ((result instanceof IOException)) {
                UtilFooControl.setLoginError();
            }
        }
        // In song view, the list shows only when the active playlist has tracks. When there are no
        // playlists at all, showEmpty runs. Otherwise the empty view appears and the adapter is
        // removed.
        if (fragment.playlistView) {
            // Index bounds are checked first, so a stale or negative active index cannot throw here.
            if (fragment.activeIndex >= 0 && fragment.items.size() > fragment.activeIndex && fragment.items.get(fragment.activeIndex).trackCount > 0) {
                fragment.emptyView.setVisibility(View.GONE);
            } else if (fragment.items.size() == 0) {
                fragment.showEmpty();
            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.listView.setAdapter(null);
            }
        } else {
            ListAdapter ad = fragment.listView.getAdapter();
            // In list view, a missing or empty adapter shows the empty view and hides the header.
            if (ad == null || ad.getCount() <= 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.activity.hideListHeader(fragment.listView);
                fragment.listView.setAdapter(null);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
        }
        fragment.setRefreshing(false);
        fragment.setPlaylistMode(fragment.playlistView);
        fragment.dirty = false;
        fragment.listView.setEnabled(true);
    }

    public PlaylistLoadTask(PlaylistFragment playlistFragment, boolean mode) {
        fragment = playlistFragment;
        saveScrollPosition(mode);
    }

    public PlaylistLoadTask(PlaylistFragment playlistFragment) {
        fragment = playlistFragment;
        // A pending reload forces song view, and onReloadHandled clears the flag so only this load
        // acts on it.
        if (playlistFragment.needsReload) {
            saveScrollPosition(true);
            playlistFragment.onReloadHandled();
            return;
        }
        // Without a pending reload, the fragment's current mode is kept.
        modeLocked = true;
    }

    private void saveScrollPosition(boolean mode) {
        modeRequested = mode;
        // The scroll position is recorded only while the playlist list is showing;
        // setSelectionFromTop in onPostExecute reads it back. Example: a first row scrolled 12 px
        // above the top gives topOffset -12.
        if (!fragment.playlistView) {
            fragment.indexToSelect = fragment.listView.getFirstVisiblePosition();
            View firstChild = fragment.listView.getChildAt(0);
            fragment.topOffset = firstChild == null ? 0 : firstChild.getTop();
        }
        modeLocked = false;
    }

    private Exception fetchPlaylistJson() {
        Exception result;
        // Holding fragment.lock serializes this fetch with other remote work on the same lock,
        // such as PlaylistSelectCallback.apply. The controller is also stored on the fragment for
        // later use.
        synchronized (fragment.lock) {
            try {
                fragment.control = FooControlService.getController();
                if (fragment.control != null) {
                    responseJson = fragment.control.fetchJson("playlist.json");
                    result = null;
                } else {
                    // A missing controller counts as an IOException, so onPostExecute reports a
                    // login error.
                    result = new IOException();
                }
            } catch (Exception e) {
                result = e;
            }
        }
        return result;
    }
}
