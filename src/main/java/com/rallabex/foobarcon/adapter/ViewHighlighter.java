package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.view.View;

import com.c.a.af;
import com.c.a.c_2;
import com.c.a.l;
import com.rallabex.util.ThemeUtils;

/**
 * Plays a one-shot highlight animation on a list row's background.
 */
public final class ViewHighlighter {

	public static void highlight(View view) {
		Context context = view.getContext();
		// fades the background from a translucent accent color to the window background
		af animator = l.a(view, "backgroundColor", new int[] {
				(ThemeUtils.getColorPrimary(context) & 0xFFFFFF) + 0x80000000,
				ThemeUtils.getWindowBackground(context) });

		// Duration is 400 ms; once the animation ends, the listener resets the background to
		// transparent.
		animator.b(400);
		animator.a(new c_2());
		animator.a(new ClearBackgroundListener(view));
		animator.a();
	}
}
