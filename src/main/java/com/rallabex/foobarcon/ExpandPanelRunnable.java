package com.rallabex.foobarcon;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/**
 * Runnable that either posts an event when the sliding panel is already expanded, or otherwise
 * expands the panel.
 */
final class ExpandPanelRunnable implements Runnable {
    private final MainActivity activity;

    ExpandPanelRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.slidingPanel.isPanelExpanded()) {
            de.greenrobot.event.EventBus.getDefault().post(new com.rallabex.foobarcon.e.PageResetEvent(true));
        } else {
            this.activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        }
    }
}
