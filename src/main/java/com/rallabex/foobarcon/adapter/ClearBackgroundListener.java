/*
 * Resets a view's background color to 0, which is fully transparent, once an animation ends, so
 * that a highlight fade leaves no tint behind.
 */
package com.rallabex.foobarcon.adapter;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ClearBackgroundListener extends AnimatorListenerAdapter {
	ClearBackgroundListener(View view) {
		this.view = view;
	}
	final View view;

	@Override
	public final void onAnimationEnd(Animator animation) {
		view.setBackgroundColor(0);
	}

}
