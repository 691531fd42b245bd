/*
 * Carries out library menu commands against the remote player. prepare turns the selected
 * positions into adapter item ids and works out the query string for the action (create, enqueue,
 * dequeue, append to a playlist, or set a rating) along with playlist names. send passes the
 * current path, that query and the items to the client. onDone resumes the service and shows the
 * matching message, or for play-selection starts PlayIndexTask. Fields set in prepare are read
 * later by send, onDone and PlayIndexTask, so a second prepare before onDone overwrites them.
 */
package com.rallabex.foobarcon.library;

import android.text.TextUtils;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import de.greenrobot.event.EventBus;

/**
 * Menu-command callbacks for the library list; keeps the playlist name, label and query string
 * computed in prepare for use by send and onDone.
 */
final class LibraryMenuHandler implements QueryOperations {

    /**
     * Target playlist name, set by prepare for create, play-selection and append actions; onDone
     * and PlayIndexTask read it.
     */
    String playlistName;//播放列表名
    /**
     * Label for a created playlist; it is null when the separate-playlist preference moves it into
     * the name.
     */
    String playlistLabel;//播放列表标签

    final LibraryListController owner;//库列表控制柄
    /**
     * Query string built by prepare and sent by send.
     */
    private String queryValue;//查询值
    private Stack<String> queryStack;//查询堆栈

    LibraryMenuHandler(LibraryListController lib) {
        owner = lib;
        queryStack = new Stack<>();
    }

    @Override
    public final void setBusy(LibraryMenuCommand command, boolean busy) {
        // Busy disables the list and shows the refresh indicator; not busy reverses both.
        owner.currentView.setEnabled(!busy);
        owner.fragment.setRefreshing(busy);
    }

    @Override
    public final boolean prepare(LibraryMenuCommand command) {
        for (String label : owner.pathStack)
            queryStack.push(label);

        List indices = command.getItems();
        ListAdapter adapter = owner.currentView.getAdapter();

        // Replaces each selected position in place with the adapter's item id, so the command's
        // own list changes; other adapters keep plain positions.
        if (indices != null && adapter instanceof SelectableListAdapter) {
            ListIterator itemLi = indices.listIterator();

            while (itemLi.hasNext()) {
                int idx = (Integer) itemLi.next();
                itemLi.set((int) adapter.getItemId(idx));
            }
        }

        //在菜单命令中的项目
        int itemId = command.getActionId();

        // Creating a playlist and playing the selection share one label, built from the level
        // path or, when that is empty, the page title.
        if (itemId == R.id.menu_lib_create_playlist || itemId == R.id.menu_lib_play_sel) {
            // For example, level path "Rock>ABBA" with one selected row "Waterloo" gives "#L
            // -Rock>ABBA>Waterloo"; no selection gives "#L -Rock>ABBA", and several rows give "#L
            // -*Rock>ABBA".
            playlistLabel = TextUtils.isEmpty(owner.levelPath) ? owner.title : owner.levelPath;

            if (indices == null)
                playlistLabel = "#L -" + playlistLabel;
            else if (indices.size() > 1)
                playlistLabel = "#L -*" + playlistLabel;
            else {
                int idx = (Integer) indices.get(0);

                // A single index outside the rows falls back to the several-items form.
                if (owner.items != null && idx < owner.items.size())
                    playlistLabel = "#L -" + playlistLabel + ">" + owner.items.get(idx);
                else
                    playlistLabel = "#L -*" + playlistLabel;
            }

            playlistName = "#L -" + owner.state.activity.getString(R.string.library);

            // With the separate-playlist preference, the computed label becomes the playlist name
            // and no separate label is kept.
            if (AppPrefs.getInstance().getBoolean("preferences_separate_playlist", false)) {
                playlistName = playlistLabel;
                playlistLabel = null;
            }

            queryValue = "create_" + playlistName;
        } else {
            String query;

            switch (itemId) {
                // Any other action id dequeues, which matches the queue-removed message in onDone.
                default:
                    query = "dequeue";
                    break;
                case R.id.menu_lib_addto_queue:
                    query = "enqueue";
                    break;
                case R.id.menu_lib_addto_playlist:
                    PlaylistTarget t = (PlaylistTarget) command.getPayload();
                    playlistName = t.name;
                    // Appends to the picked playlist by index, so index 3 gives "append_3"; the
                    // name is kept for the snackbar.
                    query = "append_" + t.index;
                    break;
                case R.id.menu_item_rating0:
                case R.id.menu_item_rating1:
                case R.id.menu_item_rating2:
                case R.id.menu_item_rating3:
                case R.id.menu_item_rating4:
                case R.id.menu_item_rating5:
                    // A rating for more than 100 items is refused with a toast, and prepare
                    // returns false, so execute never starts the task.
                    if (indices != null && indices.size() > 100) {
                        Utils.showToastResource(owner.state.activity, R.string.rating_count_limit);
                        return false;
                    }

                    Integer r = (Integer) command.getPayload();
                    // For example, rating 4 gives "Playback Statistics/Rating/4" and rating 0
                    // gives "Playback Statistics/Rating/<not set>".
                    query = "Playback Statistics/Rating/" + (r == 0 ? "<not set>" : r);
            }

            queryValue = query;
        }

        return true;
    }

    //同步项目
    @Override
    public final boolean send(LibraryMenuCommand command, FooRemoteClient sender) {
        // Uses the queryValue left by the last prepare call, so prepare must run before this.
        sender.setQueriesWithSelection(owner.pathStack, queryValue, command.getItems());
        return true;
    }

    @Override
    public final void onDone(LibraryMenuCommand command, boolean result) {
        // Every branch except play-selection resumes the service first; the default branch matches
        // the dequeue query from prepare.
        switch (command.getActionId()) {
            default:
                FooControlService.resume();
                PlaylistSnackbar.showMessage(owner.state.activity, R.string.queue_removed);
                return;
            case R.id.menu_lib_addto_queue:
                FooControlService.resume();
                PlaylistSnackbar.showMessage(owner.state.activity, R.string.queue_added);
                return;
            case R.id.menu_lib_addto_playlist:
                FooControlService.resume();
                // Strips the status prefix from the stored name before showing it.
                playlistName = UtilFooControl.stripStatusPrefix(playlistName);
                PlaylistSnackbar.showText(owner.state.activity, owner.state.activity.getString(R.string.playlist_added, playlistName));
                return;
            case R.id.menu_lib_create_playlist:
                FooControlService.resume();
                PlaylistSnackbar.showCreatedMessage(owner.state.activity, owner.lock, playlistName, playlistLabel);
                return;
            case R.id.menu_lib_play_sel:
                // Play-selection announces the playlist change and leaves the message and refresh
                // to PlayIndexTask.
                EventBus.getDefault().post(new PlaylistsChangedEvent());

                FooRemoteClient.executeTask(new PlayIndexTask(this, command));
                return;
            case R.id.menu_item_rating0:
            case R.id.menu_item_rating1:
            case R.id.menu_item_rating2:
            case R.id.menu_item_rating3:
            case R.id.menu_item_rating4:
            case R.id.menu_item_rating5:
                FooControlService.resume();
                ListAdapter adapter = owner.currentView.getAdapter();

                // Rating results are written only into a visible playlist adapter, and a rating of
                // 0 is shown as "?".
                if (adapter instanceof BasePlaylistAdapter) {
                    Integer rating = (Integer) command.getPayload();
                    String r = rating == 0 ? "?" : String.valueOf(rating);
                    ((BasePlaylistAdapter) adapter).putField(command.getItems(), "rating", r);
                }
        }
    }
}
