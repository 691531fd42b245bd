/*
 * Empties one playlist on the remote player. apply switches to the playlist mapped from the list
 * position and empties it under the fragment lock, and handleResult then calls onComplete to
 * report the result. The confirmed flag decides whether the service resumes and whether any
 * message appears.
 */
package com.rallabex.foobarcon.playlist;

import android.view.MenuItem;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;

final class PlaylistEmptyCallback extends SimpleTask
{
    final PlaylistMenuCallback owner;
    final int position;
    final boolean confirmed;
    final MenuItem menuItem;

    PlaylistEmptyCallback(PlaylistMenuCallback playlistmenucallback, int index, boolean click, MenuItem menuitem)
    {
        owner = playlistmenucallback;
        position = index;
        confirmed = click;
        menuItem = menuitem;
    }

    @Override
    public final void handleResult(Object obj)
    {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        synchronized (owner.fragment.lock)
        {
            control.switchPlaylist(owner.fragment.toPlaylistIndex(position));
            control.emptyPlaylist();
            if (confirmed)
            {
                FooControlService.resume();
            }
        }
    }

    @Override
    public final void onComplete()
    {
        if (confirmed)
        {
            // A single emptied playlist, not reached through the queue-empty item, gets an undo
            // snackbar whose runnable refreshes the list. Emptying the queue or several selected
            // playlists gets a plain message instead.
            if (menuItem.getItemId() != R.id.menu_queue_empty && owner.fragment.selectionMode.getSelectedPositions().size() <= 1)
            {
                PlaylistSnackbar.showUndoMessage(owner.fragment.activity, R.string.playlist_emptied, owner.fragment.lock, new EmptyResultRunnable(this));
                return;
            }

            PlaylistSnackbar.showMessage(owner.fragment.activity, R.string.playlist_emptied);
        }
    }
}
