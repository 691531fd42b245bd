/*
 * A click on the recursive checkbox flips its own checked state; BrowserActionCallback reads the
 * value later from recursiveCheck.
 */
package com.rallabex.foobarcon.browser;

import android.view.View;
import android.widget.CheckedTextView;

final class RecursiveCheckClickListener implements View.OnClickListener {
	private final BrowserActionCallback owner;

	RecursiveCheckClickListener(BrowserActionCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((CheckedTextView) v).toggle();
	}
}
