package com.rallabex.foobarcon.view;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/**
 * Hides the panel unless it is expanded.
 */
final class SlidingPanelHideTask implements Runnable
{
    final CustomSlidingUpPanelLayout panel;

    SlidingPanelHideTask(CustomSlidingUpPanelLayout slidingPanelLayout)
    {
        this.panel = slidingPanelLayout;
    }

    @Override
    public final void run()
    {
        if (this.panel.isPanelExpanded())
            return;

        if (!this.panel.isPanelHidden())
        {
            this.panel.setPanelState(PanelState.HIDDEN);
            // Marks that the next hidden callback should collapse the panel again.
            this.panel.collapseWhenHidden = true;
            return;
        }

        // The panel is already hidden. The panel height is set to 1 for a collapse and re-hide,
        // then restored.
        int i = this.panel.getPanelHeight();
        this.panel.setPanelHeight(1);
        this.panel.setPanelState(PanelState.COLLAPSED);
        this.panel.setPanelState(PanelState.HIDDEN);
        this.panel.setPanelHeight(i);
    }
}
