package com.rallabex.foobarcon.adapter;

import android.view.View;

import com.c.a.b_2;

/**
 * Animation end listener that resets a view's background to transparent.
 */
final class ClearBackgroundListener implements b_2 {
	ClearBackgroundListener(View view) {
		this.view = view;
	}
	final View view;

	@Override
	public final void a() {
		view.setBackgroundColor(0);
	}

}
