/*
 * Flashes a view by animating its background from the primary color at alpha 0x80 (the mask keeps
 * its RGB and the added 0x80000000 sets the alpha) to the window background over 400 ms, then
 * clears the background.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.view.View;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.rallabex.util.ThemeUtils;

public final class ViewHighlighter {

	public static void highlight(View view) {
		Context context = view.getContext();
		// fades the background from a translucent accent color to the window background
		ValueAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", new int[] {
				(ThemeUtils.getColorPrimary(context) & 0xFFFFFF) + 0x80000000,
				ThemeUtils.getWindowBackground(context) });

		animator.setDuration(400);
		// ArgbEvaluator interpolates each color channel separately; without it, ofInt would
		// interpolate the packed integer and pass through unrelated colors.
		animator.setEvaluator(new ArgbEvaluator());
		animator.addListener(new ClearBackgroundListener(view));
		animator.start();
	}
}
