/*
 * Plays one item of the fragment's list on the remote client, using the search-result playlist
 * while a search filter is set. It then resumes the service and notifies the fragment.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;

final class PlayItemTask extends SimpleTask
{
    final PlaylistFragment fragment;
    final int position;

    PlayItemTask(PlaylistFragment playlistfragment, int i)
    {
        fragment = playlistfragment;
        position = i;
    }

    @Override
    public final void handleResult(Object obj)
    {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        // The fragment's lock keeps the play command, the resume and the switch notice together
        // against other tasks holding it.
        synchronized (fragment.lock)
        {
            if (fragment.searchFilter == null)
            {
                control.playIndex(position);
            } else
            {
                control.playSearchPlaylist(position);
            }
            FooControlService.resume();
            fragment.onPlaylistSwitched();
        }
    }

    @Override
    public final void onComplete()
    {
        if (fragment.searchFilter != null)
        {
            // Submits the same filter again, with the second argument true, so the search reruns.
            fragment.searchView.setQuery(fragment.searchFilter, true);
        }
        UtilFooControl.refreshNowPlaying();
    }
}
