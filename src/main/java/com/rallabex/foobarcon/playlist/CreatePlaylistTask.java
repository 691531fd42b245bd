/*
 * Creates a playlist with the given name on the remote player, passing one less than the
 * fragment's activeIndex as the position argument (activeIndex 3 gives 2). It then resumes the
 * control service while still holding the fragment lock.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class CreatePlaylistTask extends SimpleTask
{
    final CreatePlaylistDialogCallback owner;
    final String newName;

    CreatePlaylistTask(CreatePlaylistDialogCallback dialogCallback, String name)
    {
        owner = dialogCallback;
        newName = name;
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        synchronized (owner.fragment.lock)
        {
            control.createPlaylist(newName, owner.fragment.activeIndex - 1);
            FooControlService.resume();
        }
    }
}
