package com.rallabex.foobarcon;

import android.view.View;

import com.rallabex.foobarcon.event.FlagHolder;

/**
 * Forwards panel events. The expanded flag keeps repeated collapse or expand callbacks from
 * posting duplicate events.
 */
final class SlidePanelListener extends com.sothree.slidinguppanel.g
{
    final MainActivity activity;
    private boolean expanded;

    SlidePanelListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void a(View panel, float slideOffset)
    {
        this.activity.nowPlayingPanel.onPanelSlide(slideOffset);
    }

    public final void a(View panel)
    {
        if (!this.expanded) {
            return;
        }
        this.expanded = false;
        // On collapse the activity is notified first and the event posted after. On expand the
        // order is reversed.
        this.activity.onPanelStateChanged();
        de.a.a.c_2.a().e(new FlagHolder(false));
        this.activity.nowPlayingPanel.onPanelCollapsed();
    }

    public final void b(View panel)
    {
        if (this.expanded) {
            return;
        }
        this.expanded = true;
        de.a.a.c_2.a().e(new FlagHolder(true));
        this.activity.nowPlayingPanel.onPanelExpanded();
        this.activity.onPanelStateChanged();
    }

    public final void d(View panel)
    {
        // This callback is handled as a collapse.
        a(panel);
    }
}
