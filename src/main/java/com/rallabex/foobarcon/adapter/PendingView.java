/*
 * Per-position record of an art view and whether its bitmap has been displayed.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.ImageView;

final class PendingView {
	
	final AlbumArtAdapter owner;
	ImageView view;
	/**
	 * False while a load is pending; true once AlbumArtDisplayer has shown a result.
	 */
	boolean loaded;

	public PendingView(AlbumArtAdapter owner, ImageView view, boolean loaded) {
		this.owner = owner;
		this.view = view;
		this.loaded = loaded;
	}

}
