/*
 * Moves one playlist entry on the player after a drag-and-drop, then shifts the fragment's
 * selection to match. ReorderListener passes the from and to positions. onPreExecute records
 * whether the queue is showing. runInBackground sends either a queue move or a plain move, given
 * as an offset. onPostExecute remaps the selected positions and trims the adapter. A progress
 * update carries either nothing, which opens a blocking dialog, or one string resource, which is
 * shown as a toast.
 */
package com.rallabex.foobarcon.playlist;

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

final class MoveItemTask extends ServiceAsyncTask {
    /**
     * Set in the background step and read again in onPostExecute to remap the selection.
     */
    private int fromPosition;
    /**
     * Captured in onPreExecute, before the background step reads it.
     */
    private boolean queueMode;
    private int toPosition;
    /**
     * Created only for supported queue moves and null otherwise, so onPostExecute checks it before
     * dismissing.
     */
    private ProgressDialog progressDialog;
    final ReorderListener owner;

    MoveItemTask(ReorderListener owner) {
        this.owner = owner;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        Integer[] args = (Integer[]) params;
        // Fetches the controller fresh and stores it on the fragment. With no controller the task
        // reports failure and the selection is left alone.
        this.owner.fragment.control = FooControlService.getController();
        if (this.owner.fragment.control == null) {
            return false;
        }
        this.fromPosition = args[0];
        this.toPosition = args[1];
        if (this.queueMode) {
            // Queue moves need remote version 9718 or later; older versions only get a warning
            // toast, and the selection stays where it was.
            if (FooRemoteClient.getVersionCode() < 9718) {
                publishProgress(new Integer[]{R.string.upgrade_warning});
                return false;
            } else {
                // An empty progress array asks onProgressUpdate for the slow-move dialog rather
                // than a toast.
                publishProgress(new Integer[0]);
                // The previous timeout is kept and put back after the call, so 10000 applies only
                // to this queue move.
                int lastPrevInterval = owner.fragment.control.getRequestTimeout();
                owner.fragment.control.setRequestTimeout(10000);
                // The server takes a start position and a signed offset: a move from 2 to 5 sends
                // 3, and a move from 5 to 2 sends -3.
                owner.fragment.control.moveQueue(fromPosition, toPosition - fromPosition);
                owner.fragment.control.setRequestTimeout(lastPrevInterval);
            }
        } else {
            owner.fragment.control.move(fromPosition, toPosition - fromPosition);
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (success) {
            // Each selected row is remapped. The moved row goes to toPosition, rows it passed over
            // shift one step toward its old place, and the rest stay. With from 2 and to 5, row 3
            // becomes 2 and row 6 stays; with from 5 and to 2, rows 2 and 3 become 3 and 4 and row
            // 1 stays.
            List<Integer> positions = owner.fragment.selectionMode.getSelectedPositions();
            ArrayList<Integer> updatedPositions = new ArrayList<Integer>();
            for (Integer position : positions) {
                int i = position.intValue();
                if (i == fromPosition) {
                    updatedPositions.add(Integer.valueOf(toPosition));
                } else if (fromPosition < i && toPosition >= i) {
                    updatedPositions.add(Integer.valueOf(i - 1));
                } else if (fromPosition <= i || toPosition > i) {
                    updatedPositions.add(Integer.valueOf(i));
                } else {
                    updatedPositions.add(Integer.valueOf(i + 1));
                }
            }
            // The remapped selection is restored first, then the action mode is refreshed to match
            // it.
            owner.fragment.selectionMode.restoreSelection(updatedPositions);
            owner.fragment.selectionMode.refreshActionMode();
            ListAdapter adapter = owner.fragment.listView.getAdapter();
            // Only playlist adapters are told the first visible row through keepOnlyPageFor; any
            // other adapter is left as it is.
            if (adapter instanceof BasePlaylistAdapter) {
                ((BasePlaylistAdapter) adapter).keepOnlyPageFor(owner.fragment.listView.getFirstVisiblePosition());
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        Integer[] progressValues = (Integer[]) params;
        // An empty array means a queue move has started; otherwise the single value is a string
        // resource for a toast.
        if (progressValues.length == 0) {
            // The dialog is indeterminate and not cancelable, and onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(owner.fragment.activity, null,
                    owner.fragment.activity.getString(R.string.queue_move_slow), true, false);
        } else {
            Utils.showToastResource(owner.fragment.activity, progressValues[0]);
        }
    }

    @Override
    protected final void onPreExecute() {
        // Decided once per task from the active playlist name, before runInBackground reads it.
        queueMode = owner.fragment.isQueueActive();
    }
}
