package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Creates a playlist with the given name on the remote player.
 */
final class RenamePlaylistTask extends SimpleTask
{
    final RenamePlaylistDialogCallback owner;
    final String newName;

    RenamePlaylistTask(RenamePlaylistDialogCallback renameplaylistdialogcallback, String s)
    {
        owner = renameplaylistdialogcallback;
        newName = s;
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        synchronized (owner.fragment.lock)
        {
            // The new playlist is placed at activeIndex - 1.
            control.createPlaylist(newName, owner.fragment.activeIndex - 1);
            FooControlService.resume();
        }
    }
}
