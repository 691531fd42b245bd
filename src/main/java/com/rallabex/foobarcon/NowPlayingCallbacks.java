/*
 * Handles taps on MainActivity's now-playing panel. A status tap toggles the sliding panel between
 * expanded and collapsed. Play/pause runs a PlayPauseTask through FooRemoteClient. A long click
 * first shows a stop confirmation, and its StopConfirmListener then sends stop.
 */
package com.rallabex.foobarcon;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.nowplaying.PanelControlListener;
import com.rallabex.util.dialog.Dialogs;

final class NowPlayingCallbacks implements PanelControlListener
{
    final MainActivity activity;

    NowPlayingCallbacks(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onStatusClicked()
    {
        // An expanded panel collapses, otherwise it expands.
        if (this.activity.slidingPanel.isPanelExpanded())
        {
            this.activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
            return;
        }
        this.activity.slidingPanel.setPanelState(PanelState.EXPANDED);
    }

    public final void onPlayPauseClicked()
    {
        FooRemoteClient.executeTask(new PlayPauseTask(this));
    }

    public final void onLongClicked()
    {
        Dialogs.showAlertRes(
                this.activity.activity,
                0,
                R.string.ask_playback_stop,
                R.string.stop,
                new StopConfirmListener(this),
                null);
    }
}
