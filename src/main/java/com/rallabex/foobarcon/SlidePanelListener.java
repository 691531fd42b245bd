/*
 * Forwards sliding-panel events to MainActivity. Slide offsets go to the now-playing panel. The
 * expanded flag makes collapse and expand act only on a real change: each one notifies the
 * activity, posts a PanelStateEvent and switches the now-playing view to its opposite form. A
 * hidden panel is handled as collapsed.
 */
package com.rallabex.foobarcon;

import android.view.View;

import com.rallabex.foobarcon.e.PanelStateEvent;

final class SlidePanelListener extends com.sothree.slidinguppanel.SlidingUpPanelLayout.SimplePanelSlideListener
{
    final MainActivity activity;
    private boolean expanded;

    SlidePanelListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onPanelSlide(View panel, float slideOffset)
    {
        this.activity.nowPlayingPanel.slideTo(slideOffset);
    }

    public final void onPanelCollapsed(View panel)
    {
        if (!this.expanded) {
            return;
        }
        this.expanded = false;
        this.activity.onPanelStateChanged();
        de.greenrobot.event.EventBus.getDefault().post(new PanelStateEvent(false));
        this.activity.nowPlayingPanel.expand();
    }

    public final void onPanelExpanded(View panel)
    {
        if (this.expanded) {
            return;
        }
        this.expanded = true;
        de.greenrobot.event.EventBus.getDefault().post(new PanelStateEvent(true));
        this.activity.nowPlayingPanel.collapse();
        this.activity.onPanelStateChanged();
    }

    public final void onPanelHidden(View panel)
    {
        onPanelCollapsed(panel);
    }
}
