/*
 * Moves one dragged entry of the playlist or queue on the remote player, then remaps the local
 * selection to match. onPreExecute records whether the fragment shows the queue. runInBackground
 * sends either move or moveQueue with the offset toIndex minus fromIndex. Queue moves use an empty
 * progress update to open a modal dialog, or a toast when the server version is too low.
 * onPostExecute closes the dialog and shifts the selected positions to where those rows now sit.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.ProgressDialog;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.util.Utils;

import java.util.ArrayList;
import java.util.List;

final class MoveItemsTask extends ServiceAsyncTask {
    final QueueMoveListener owner;
    private int fromIndex;
    private ProgressDialog progressDialog;
    private boolean queueMode;
    private int toIndex;

    MoveItemsTask(QueueMoveListener owner) {
        this.owner = owner;
    }

    @Override
    protected final Object runInBackground(Object[] objs) {
        // Parameters arrive as {from, to}, as QueueMoveListener builds them.
        Integer[] ints = (Integer[]) objs;
        FooRemoteClient client = FooControlService.getController();
        if (client == null) {
            // Without a controller the FALSE result makes onPostExecute leave the selection alone.
            return Boolean.FALSE;
        }
        this.fromIndex = ints[0];
        this.toIndex = ints[1];
        if (this.queueMode) {
            // Servers below version code 9718 get only the warning toast and no queue move.
            if (FooRemoteClient.getVersionCode() >= 9718) {
                // An empty array tells onProgressUpdate to open the "slow queue move" dialog
                // rather than show a toast.
                publishProgress(new Integer[0]);
                int oldTimeout = client.getRequestTimeout();
                // The longer 10000 timeout applies to this one call; the old value is put back
                // afterwards.
                client.setRequestTimeout(10000);
                // The second argument is a signed offset; for example, moving from 2 to 5 sends 3,
                // and moving from 5 to 2 sends -3.
                client.moveQueue(this.fromIndex, this.toIndex -
                        this.fromIndex);
                client.setRequestTimeout(oldTimeout);
            } else {
                publishProgress(new Integer[]{R.string.upgrade_warning});
            }
        } else {
            client.move(this.fromIndex, this.toIndex - this.fromIndex);
        }
        return Boolean.TRUE;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Example, moving down from 2 to 5: row 2 becomes 5 and rows 3, 4, 5 become 2, 3, 4.
        // Moving up from 5 to 2: row 5 becomes 2 and rows 2, 3, 4 become 3, 4, 5. Every other row
        // keeps its position.
        if (((Boolean) obj).booleanValue()) {
            List<Integer> items = owner.fragment.playlistSelection.getSelectedPositions();
            ArrayList<Integer> newItems = new ArrayList<>();
            for (Integer item : items) {
                int t = item.intValue();
                if (t == this.fromIndex) {
                    newItems.add(this.toIndex);
                } else if (this.fromIndex < t && this.toIndex >= t) {
                    newItems.add(t - 1);
                } else if (this.fromIndex <= t || this.toIndex > t) {
                    newItems.add(t);
                } else {
                    newItems.add(t + 1);
                }
            }
            owner.fragment.playlistSelection.restoreSelection(newItems);
            owner.fragment.playlistSelection.refreshActionMode();
            // Limits the adapter to the page around the first visible row so rows are fetched
            // again in their new order.
            ListAdapter adapter = owner.fragment.listView.getAdapter();
            if (adapter instanceof BasePlaylistAdapter) {
                ((BasePlaylistAdapter) adapter).keepOnlyPageFor(owner.fragment.listView.getFirstVisiblePosition());
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object values[]) {
        Integer ints[] = (Integer[]) values;
        // An empty array means "show the modal progress dialog"; otherwise ints[0] is a string
        // resource to show as a toast.
        if (ints.length == 0) {
            progressDialog = ProgressDialog.show(
                    owner.fragment.activity, null,
                    owner.fragment.activity.getString(R.string.queue_move_slow), true, false);
            return;
        }
        Utils.showToastResource(owner.fragment.activity, ints[0]);
    }

    @Override
    protected final void onPreExecute() {
        // Read on the UI thread before the background step, so a queue/playlist switch during the
        // move does not change which command is sent.
        this.queueMode = owner.fragment.inQueue;
    }
}
