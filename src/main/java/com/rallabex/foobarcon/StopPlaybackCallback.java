/*
 * Task run against the remote client: it sends stop, then calls FooControlService.resume, the same
 * follow-up the play/pause task makes.
 */
package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class StopPlaybackCallback extends SimpleTask
{
    final StopConfirmListener owner;

    StopPlaybackCallback(StopConfirmListener owner)
    {
        this.owner = owner;
    }

    public final void apply(FooRemoteClient remoteClient)
    {
        remoteClient.stop();
        FooControlService.resume();
    }
}
