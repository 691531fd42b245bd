package com.rallabex.foobarcon;

import com.sothree.slidinguppanel.e;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.nowplaying.PanelControlListener;
import com.rallabex.util.dialog.Dialogs;

/**
 * Handles now-playing panel actions. A tap on the status toggles the sliding panel, and a long
 * press asks before stopping.
 */
final class NowPlayingCallbacks implements PanelControlListener
{
    final MainActivity activity;

    NowPlayingCallbacks(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onStatusClicked()
    {
        // When g() is true the panel collapses, otherwise it expands.
        if (this.activity.slidingPanel.g())
        {
            this.activity.slidingPanel.a(e.COLLAPSED);
            return;
        }
        this.activity.slidingPanel.a(e.EXPANDED);
    }

    public final void onPlayPauseClicked()
    {
        FooRemoteClient.executeTask(new ResetPlaybackCallback(this));
    }

    public final void onLongClicked()
    {
        Dialogs.showAlertRes(
                this.activity.context,
                0,
                R.string.ask_playback_stop,
                R.string.stop,
                new ResetConfirmListener(this),
                null);
    }
}
