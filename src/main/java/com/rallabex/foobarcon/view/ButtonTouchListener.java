/*
 * Touch listener for MyButton that starts a 500 ms transition on the button's current state
 * drawable when a touch ends, is cancelled or lands outside, if the background is a
 * StateListDrawable.
 */
package com.rallabex.foobarcon.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {

	final MyButton button;

	ButtonTouchListener(MyButton button) {
		this.button = button;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Drawable bgd = this.button.getBackground();
			if (bgd instanceof StateListDrawable) {
				TransitionDrawable buttonDrawable = (TransitionDrawable) (bgd
						.getCurrent());
				buttonDrawable.startTransition(500);
			}
			break;
		}

		// Returning false leaves the button's own press and click handling in place.
		return false;
	}
}
