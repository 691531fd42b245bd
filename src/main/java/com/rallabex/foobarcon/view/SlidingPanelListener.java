/*
 * Relays slide events from the sliding panel to the panel's own panelSlideListener, when one is
 * set, and toggles the action bar along the way. Slide offsets at or above 0.7 hide the bar and
 * offsets at or below 0.7 show it again, with toolbarHiding preventing repeated calls. Expanding
 * always leaves the bar hidden and collapsing leaves it shown.
 */
package com.rallabex.foobarcon.view;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener
{
    final CustomSlidingUpPanelLayout panel;

    SlidingPanelListener(CustomSlidingUpPanelLayout slidingPanelLayout)
    {
        this.panel = slidingPanelLayout;
    }

    @Override
    public final void onPanelSlide(View view, float f)
    {
        // At exactly 0.7 only one branch can apply, chosen by the current toolbarHiding. For
        // example, 0.8 with the bar shown hides it, and 0.5 with it hidden shows it.
        if (!this.panel.toolbarHiding && f >= 0.7f)
            this.panel.hideActionBar();
        else if (this.panel.toolbarHiding && f <= 0.7f)
            this.panel.showActionBar();

        if (this.panel.panelSlideListener != null)
            this.panel.panelSlideListener.onPanelSlide(view, f);
    }

    @Override
    public final void onPanelExpanded(View view)
    {
        // Here the external listener hears the event before the bar changes, while in onPanelSlide
        // it hears the event after.
        if (this.panel.panelSlideListener != null)
            this.panel.panelSlideListener.onPanelExpanded(view);

        if (!this.panel.toolbarHiding)
            this.panel.hideActionBar();
    }

    @Override
    public final void onPanelCollapsed(View view)
    {
        if (this.panel.panelSlideListener != null)
            this.panel.panelSlideListener.onPanelCollapsed(view);

        if (this.panel.toolbarHiding)
            this.panel.showActionBar();
    }

    @Override
    public final void onPanelAnchored(View view)
    {
        if (this.panel.panelSlideListener != null)
            this.panel.panelSlideListener.onPanelAnchored(view);
    }

    /**
     * After SlidingPanelHideTask hides a shown panel, the next event of this kind is consumed
     * to collapse it one millisecond later. The external listener is not told in that case.
     */
    @Override
    public final void onPanelHidden(View view)
    {
        if (this.panel.collapseWhenHidden)
        {
            this.panel.collapseWhenHidden = false;
            this.panel.postDelayed(new SlidingPanelCollapseTask(this), 1);
        }
        else if (this.panel.panelSlideListener != null)
            this.panel.panelSlideListener.onPanelHidden(view);
    }
}
