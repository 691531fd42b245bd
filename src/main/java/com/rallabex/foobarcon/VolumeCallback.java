package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.e.CheckedState;

/**
 * Sets the remote volume to the given level, then posts a CheckedState on the event bus.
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
        CheckedState checkedState = new CheckedState((byte) 0);
        de.greenrobot.event.EventBus.getDefault().post(checkedState);
    }
}
