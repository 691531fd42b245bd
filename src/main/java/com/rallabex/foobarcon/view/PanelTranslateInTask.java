/*
 * Animates the target view's translationY to 0 when run, returning it to its laid-out position.
 * With a single value, ObjectAnimator starts from the property's current value.
 */
package com.rallabex.foobarcon.view;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

final class PanelTranslateInTask implements Runnable
{
    final View target;
    final CustomSlidingUpPanelLayout panel;

    PanelTranslateInTask(CustomSlidingUpPanelLayout slidingPanelLayout, View view)
    {
        panel = slidingPanelLayout;
        target = view;
    }

    @Override
    public final void run()
    {
        ObjectAnimator.ofFloat(target, "translationY", new float[] { 0 }).start();
    }
}
