/*
 * Reports the panel as expanded to its panelSlideListener when run. That listener must be set,
 * since run does not check it for null.
 */
package com.rallabex.foobarcon.view;

final class SlidingPanelRunnable implements Runnable
{
    final CustomSlidingUpPanelLayout panel;

    SlidingPanelRunnable(CustomSlidingUpPanelLayout slidingPanelLayout)
    {
        this.panel = slidingPanelLayout;
    }

    @Override
    public final void run()
    {
        this.panel.panelSlideListener.onPanelExpanded(this.panel);
    }
}
