/*
 * Forwards any long click to the panel's control listener when one is set, and always reports the
 * click as consumed.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

final class PanelLongClickListener implements View.OnLongClickListener {
	final SlidingPanel panel;

	PanelLongClickListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (panel.listener != null) {
			panel.listener.onLongClicked();
		}
		return true;
	}
}
