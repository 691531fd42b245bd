/*
 * Renames a playlist in two steps. apply selects the playlist at position on the remote player
 * under the fragment lock. onComplete, reached through handleResult, then renames the active
 * playlist from its old name to the last dialog input when confirmed.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.util.dialog.Dialogs;

final class RenamePlaylistCallback extends SimpleTask
{
    final PlaylistMenuCallback owner;
    final int position;
    final boolean confirmed;

    RenamePlaylistCallback(PlaylistMenuCallback playlistmenucallback, int index, boolean click)
    {
        owner = playlistmenucallback;
        position = index;
        confirmed = click;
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
            // Only the switch happens here; the rename itself is sent later from onComplete.
            control.switchPlaylist(owner.fragment.toPlaylistIndex(position));
        }
    }

    @Override
    public final void onComplete()
    {
        if (confirmed)
        {
            PlaylistActions.renameActivePlaylist(owner.fragment.activity, PlaylistFragment.getNameAt(owner.fragment, position), Dialogs.getLastInput(), owner.fragment.lock);
        }
    }
}
