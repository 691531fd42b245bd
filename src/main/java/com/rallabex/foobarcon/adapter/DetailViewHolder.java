/*
 * Holds references to one detail row's child views along with the adapter it belongs to. The
 * fields are package-private and have no setters, so only code in this package can assign them.
 */
package com.rallabex.foobarcon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public final class DetailViewHolder {
	protected DetailViewHolder(BasePlaylistAdapter adapter) {
		this.adapter = adapter;
	}
	final BasePlaylistAdapter adapter;

	TextView titleView;
	TextView artistView;
	TextView albumView;
	TextView durationView;
	RatingBar ratingBar;
	TextView lastPlayedView;
	ImageView dragHandle;
	ImageView albumArtView;
	ImageView playingImage;
	View contentView;
	View loadingView;
}
