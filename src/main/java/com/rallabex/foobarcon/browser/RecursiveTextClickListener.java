/*
 * Lets a tap on the action mode's custom text also flip the owner's recursiveCheck.
 */
package com.rallabex.foobarcon.browser;

import android.view.View;

final class RecursiveTextClickListener implements View.OnClickListener {
	private final BrowserActionCallback owner;

	RecursiveTextClickListener(BrowserActionCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.recursiveCheck.toggle();
	}
}
