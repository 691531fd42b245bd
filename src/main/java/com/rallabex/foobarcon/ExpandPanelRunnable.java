package com.rallabex.foobarcon;

import com.sothree.slidinguppanel.e;

/**
 * Runnable that either posts an event when the sliding panel's g() check holds, or otherwise
 * expands the panel.
 */
final class ExpandPanelRunnable implements Runnable {
    private final MainActivity activity;

    ExpandPanelRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.slidingPanel.g()) {
            de.a.a.c_2.a().e(new com.rallabex.foobarcon.e.FlagHolderX(true));
        } else {
            this.activity.slidingPanel.a(e.EXPANDED);
        }
    }
}
