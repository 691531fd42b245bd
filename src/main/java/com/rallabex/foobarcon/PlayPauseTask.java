/*
 * Task run against the remote client: it toggles play and pause, then calls
 * FooControlService.resume, the same follow-up the stop task makes.
 */
package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class PlayPauseTask extends SimpleTask
{
    final NowPlayingCallbacks owner;

    PlayPauseTask(NowPlayingCallbacks owner)
    {
        this.owner = owner;
    }

    public final void apply(FooRemoteClient remoteClient)
    {
        remoteClient.playOrPause();
        FooControlService.resume();
    }
}
