/*
 * Callbacks the sliding panel raises for status, play/pause and long clicks.
 */
package com.rallabex.foobarcon.nowplaying;

public interface PanelControlListener {
	void onStatusClicked();

	void onPlayPauseClicked();

	void onLongClicked();
}
