/*
 * Dialog listener that, whichever button is pressed, runs a StopPlaybackCallback task through
 * FooRemoteClient to stop remote playback.
 */
package com.rallabex.foobarcon;

import android.content.DialogInterface;

import com.rallabex.FooHttpControl.FooRemoteClient;

final class StopConfirmListener implements DialogInterface.OnClickListener
{
    final NowPlayingCallbacks owner;

    StopConfirmListener(NowPlayingCallbacks owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        FooRemoteClient.executeTask(new StopPlaybackCallback(this));
    }
}
