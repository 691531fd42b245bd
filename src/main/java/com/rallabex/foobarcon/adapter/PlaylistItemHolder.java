/*
 * Caches a PlaylistAdapter row's title, track-count and icon views; the holder is stored as the
 * row's tag.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaylistItemHolder {
	PlaylistItemHolder(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}
	final PlaylistAdapter adapter;

	TextView titleView;
	TextView countView;
	ImageView iconView;
}
