/*
 * Shows each finished album-art load, or the no-cover image when the bitmap is null, and marks the
 * row as loaded. It reads the DisplayRequest that AlbumArtTask puts under
 * R.id.menu_switch_playlist before calling displayImage. Loads whose row has left the visible
 * range are dropped.
 */
package com.rallabex.foobarcon.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.rallabex.foobarcon.R;
import com.rallabex.util.ThemeUtils;

final class AlbumArtDisplayer implements BitmapDisplayer {
	
	final AlbumArtAdapter owner;

	AlbumArtDisplayer(AlbumArtAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void display(Bitmap result, ImageAware view, LoadedFrom loadedFrom) {
		ImageView imageView = (ImageView) view.getWrappedView();
		DisplayRequest request = (DisplayRequest) imageView
				.getTag(R.id.menu_switch_playlist);
		int position = request.position;

		// ScrollListener sets R.id.image to null on every view it starts, so for those views this
		// visibility check always applies; for example, with lastVisible 14 a result for row 20 is
		// discarded.
		if (imageView.getTag(R.id.image) == null) {
			if (position < owner.firstVisible
					|| position > owner.lastVisible) { // not displayed
				return;
			}
		}
		// AlbumArtTask clears the URL tag when a view is rebound, so a late result for the old row
		// leaves the view untouched.
		String url = (String) imageView.getTag();
		if (url != null) {
			if (result == null) {
				imageView.setImageResource(R.drawable.ic_nocover);
			} else {
				imageView.setImageBitmap(result);
			}
			ThemeUtils.applyAlbumArtBackground(imageView);
			// A loaded entry lets the next AlbumArtTask for this position reuse the cached URL
			// instead of asking the server again.
			owner.pendingLoads.put(
					position, new PendingView(owner, imageView, true));
		}
	}
}
