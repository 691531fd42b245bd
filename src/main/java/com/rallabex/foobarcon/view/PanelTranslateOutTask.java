/*
 * Animates the target view's translationY to minus its height when run, sliding it up by exactly
 * its own height. The height is read when the task runs, not when it is created.
 */
package com.rallabex.foobarcon.view;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

final class PanelTranslateOutTask implements Runnable
{
    final View target;
    final CustomSlidingUpPanelLayout panel;

    PanelTranslateOutTask(CustomSlidingUpPanelLayout slidingPanelLayout, View view)
    {
        this.panel = slidingPanelLayout;
        this.target = view;
    }

    @Override
    public final void run()
    {
        ObjectAnimator.ofFloat(target, "translationY", new float[] { -this.target.getHeight() }).start();
    }
}
