/*
 * Queues the first 64 tracks of one playlist on the remote player. apply switches to the playlist
 * at index and sends positions 0 to 63 while holding the fragment lock. handleResult then goes to
 * onComplete, which shows a snackbar and resumes the control service.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;

import java.util.ArrayList;

final class AddToQueueCallback extends SimpleTask
{
    final PlaylistMenuCallback owner;
    final int index;

    AddToQueueCallback(PlaylistMenuCallback playlistmenucallback, int i)
    {
        owner = playlistmenucallback;
        index = i;
    }

    @Override
    public final void handleResult(Object obj)
    {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        // The switch and the queue call must stay together under the lock, because the queued
        // positions refer to whichever playlist is active when queueItems runs.
        synchronized (owner.fragment.lock)
        {
            control.switchPlaylist(index);
            // Queue the items 0-63 of the playlist
            ArrayList<Integer> arraylist = new ArrayList<Integer>();
            for (int i = 0; i < 64; i++)
            {
                arraylist.add(i);
            }
            control.queueItems(arraylist);
        }
    }

    @Override
    public final void onComplete()
    {
        PlaylistSnackbar.showMessage(owner.fragment.activity, R.string.queue_added);
        FooControlService.resume();
    }
}
