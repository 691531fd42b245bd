/*
 * Removes the selected tracks from the remote playlist in the background. It then shows an undo
 * snackbar, records the first visible list row in lastPosition and resumes the control service.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;

final class RemoveItemsTask extends ServiceAsyncTask
{
    final PlaylistMenuCallback owner;

    RemoveItemsTask(PlaylistMenuCallback playlistmenucallback)
    {
        owner = playlistmenucallback;
    }

    @Override
    protected final Object runInBackground(Object aobj[])
    {
        // The arguments given to execute, such as the index from PlaylistMenuCallback, are not
        // read.
        return removeSelectedItems();
    }

    private Void removeSelectedItems()
    {
        synchronized (owner.fragment.lock)
        {
            owner.fragment.control = FooControlService.getController();
            if (owner.fragment.control == null)
            {
                return null;
            }
            // The positions are read from selectionMode when the task runs, not when it was created.
            owner.fragment.control.deleteItems(owner.fragment.selectionMode.getSelectedPositions());
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // onPostExecute runs even when no controller was found and nothing was deleted.
        PlaylistSnackbar.showUndoMessage(owner.fragment.activity, R.string.playlist_item_removed, owner.fragment.lock, new RemoveItemsRunnable(this));
        owner.fragment.lastPosition = owner.fragment.listView.getFirstVisiblePosition();
        FooControlService.resume();
    }
}
