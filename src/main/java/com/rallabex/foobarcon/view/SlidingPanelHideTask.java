package com.rallabex.foobarcon.view;

import com.sothree.slidinguppanel.e;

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
            this.panel.a(e.HIDDEN);
            // Marks that the next hidden callback should collapse the panel again.
            this.panel.wasExpanded = true;
            return;
        }

        // The panel is already hidden. The value from b() is set to 1 for a collapse and re-hide,
        // then restored.
        int i = this.panel.b();
        this.panel.a(1);
        this.panel.a(e.COLLAPSED);
        this.panel.a(e.HIDDEN);
        this.panel.a(i);
    }
}
