package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;

/**
 * Sets the remote volume to the given level, then posts a PlaylistsChangedEvent on the event bus.
 */
final class VolumeCallback extends SimpleTask
{
    final MainActivity activity;
    final int level;

    VolumeCallback(MainActivity activity, int level)
    {
        this.activity = activity;
        this.level = level;
    }

    public final void handleResult(Object result)
    {
        // handleResult ignores the result and always posts the completion event.
        onComplete();
    }

    public final void apply(FooRemoteClient remoteClient)
    {
        remoteClient.setVolume(this.level);
    }

    public final void onComplete()
    {
        de.greenrobot.event.EventBus.getDefault().post(new PlaylistsChangedEvent((byte) 0));
    }
}
