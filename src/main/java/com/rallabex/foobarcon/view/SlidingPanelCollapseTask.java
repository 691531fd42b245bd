/*
 * Sets the panel reached through the listener to COLLAPSED when run; SlidingPanelListener posts it
 * one millisecond after a hidden event it consumes.
 */
package com.rallabex.foobarcon.view;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

final class SlidingPanelCollapseTask implements Runnable
{
    final SlidingPanelListener listener;

    SlidingPanelCollapseTask(SlidingPanelListener slidingPanelListener)
    {
        this.listener = slidingPanelListener;
    }

    @Override
    public final void run()
    {
        this.listener.panel.setPanelState(PanelState.COLLAPSED);
    }
}
