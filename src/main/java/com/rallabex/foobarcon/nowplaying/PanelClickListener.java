/*
 * Routes clicks on the play/pause button and the status view to the panel's control listener, and
 * does nothing when no listener is set. Any other view id is ignored.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

import com.rallabex.foobarcon.R;

final class PanelClickListener implements View.OnClickListener {
	final SlidingPanel panel;

	PanelClickListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPlayPause:
				if (panel.listener != null) {
					panel.listener.onPlayPauseClicked();
				}
				return;
			case R.id.status:
				if (panel.listener != null) {
					panel.listener.onStatusClicked();
				}
				return;
			default:
				return;
		}
	}
}
