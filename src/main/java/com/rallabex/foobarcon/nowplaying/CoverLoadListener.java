/*
 * Reacts to the image loader's results for the panel's album-art view. A failed load swaps in the
 * no-cover drawable, and both failure and success then reapply the themed album-art background.
 * Start and cancel events are ignored, so the view keeps whatever it already showed.
 */
package com.rallabex.foobarcon.nowplaying;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.rallabex.foobarcon.R;
import com.rallabex.util.ThemeUtils;

final class CoverLoadListener implements ImageLoadingListener {
	final SlidingPanel panel;

	CoverLoadListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason imageLoadingFailReason) {
		panel.albumArt.setImageResource(R.drawable.ic_nocover);
		ThemeUtils.applyAlbumArtBackground(panel.albumArt);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ThemeUtils.applyAlbumArtBackground(panel.albumArt);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}
}
