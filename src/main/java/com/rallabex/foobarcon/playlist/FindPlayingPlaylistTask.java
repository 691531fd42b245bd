/*
 * Fetches "playlist.json" in the background and takes "playlistPlaying" as an index into
 * "playlists", keeping that entry's unescaped name. onPostExecute then passes the index and name
 * to the listener.
 */
package com.rallabex.foobarcon.playlist;

import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.util.Utils;

import org.json.JSONObject;

/**
 * Hands the listener the playing playlist's index and name, or -1 and null when none plays or the
 * server cannot be asked.
 */
final class FindPlayingPlaylistTask extends ServiceAsyncTask {
    final Context context;
    final PlaylistActionListener listener;
    private int index = -1;
    private String playlistName;

    FindPlayingPlaylistTask(Context context, PlaylistActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        try {
            JSONObject json = FooControlService.getController().fetchJson("playlist.json");
            int playing = UtilFooControl.parseIntOrDefault(json.getString("playlistPlaying"));
            playlistName = Utils.unescape(json.getJSONArray("playlists").getJSONObject(playing).getString("name"));
            // index is set only after the name lookup succeeds. An index with no matching entry
            // throws first, leaving index at -1 and the name null.
            index = playing;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        listener.onAction(index, playlistName);
    }
}
