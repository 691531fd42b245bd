/*
 * Fetches the player's playlists off the UI thread, then shows them as a single-choice list in a
 * dialog. runInBackground fills items from "playlist.json", and onPostExecute builds the adapter
 * and dialog from that finished list. The list view has this task as its click listener, so
 * onItemClick closes the dialog and hands the tapped row to the listener.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.PlaylistAdapter;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Playlist picker: lists the player's playlists, the named one checked, and hands the listener the
 * index and name of the one tapped.
 */
final class ChoosePlaylistTask extends ServiceAsyncTask implements AdapterView.OnItemClickListener {
    final String checkedName;
    final Context context;
    final PlaylistActionListener listener;
    private final ArrayList<PLData> items = new ArrayList<PLData>();
    private PlaylistAdapter adapter;
    private Dialog dialog;

    ChoosePlaylistTask(String checkedName, Context context, PlaylistActionListener listener) {
        this.checkedName = checkedName;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        try {
            // Any failure ends the loop silently and keeps the rows read so far, so the dialog can
            // show a shorter or empty list.
            JSONArray playlists = FooControlService.getController().fetchJson("playlist.json").getJSONArray("playlists");
            for (int i = 0; i < playlists.length(); i++) {
                JSONObject obj = playlists.getJSONObject(i);
                items.add(new PLData(Utils.unescape(obj.getString("name")), obj.getInt("count")));
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ListView listView = new ListView(context);
        adapter = new PlaylistAdapter(context, R.layout.playlist_choiceitem, items, false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // PLData sets path to the full name, so the row whose full name equals checkedName is the
        // one checked.
        listView.setItemChecked(adapter.indexOfPath(checkedName), true);
        listView.setOnItemClickListener(this);
        dialog = new DialogWrapper(context).setTitle(R.string.choose_playlist).setCustomView(listView)
                .withCancelButton().create();
        dialog.show();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The listener gets the adapter's id for the row, not the list position, along with the
        // full name with its marker.
        listener.onAction(adapter.getId(position), ((PLData) adapter.getItem(position)).name);
    }
}
