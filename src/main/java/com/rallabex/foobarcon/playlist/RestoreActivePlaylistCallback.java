/*
 * Switches the remote player back to the fragment's activeIndex while holding the lock, then
 * notifies the fragment through onPlaylistSwitched after releasing the lock.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class RestoreActivePlaylistCallback extends SimpleTask
{
    final PlaylistFragment fragment;

    RestoreActivePlaylistCallback(PlaylistFragment playlistfragment)
    {
        fragment = playlistfragment;
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        synchronized (fragment.lock)
        {
            control.switchPlaylist(fragment.activeIndex);
        }
        fragment.onPlaylistSwitched();
    }
}
