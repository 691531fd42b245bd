package com.rallabex.foobarcon.imageviewer;

import com.rallabex.foobarcon.view.ImageGestureCallback;
import com.rallabex.foobarcon.view.TouchImageView;

/**
 * Zooms the image between 1x and 5x with a vertical drag along either edge (up enlarges); a tap
 * brings it back to 1x.
 */
final class ImageZoomListener implements ImageGestureCallback {
	final TouchImageView view;

	ImageZoomListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public void onScrollStart() {
	}

	/**
	 * A factor of 100 changes the scale by 1; e.g. a scale of 1.5 and a factor of 50 give 2,
	 * clamped to 1..5.
	 */
	@Override
	public void onScrollBy(int side, float factor) {
		float scale = Math.max(1f, Math.min(5f, view.getScaleX() + factor / 100f));
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	@Override
	public void onSingleTap(int quadrant) {
		view.setScaleX(1f);
		view.setScaleY(1f);
	}

	@Override
	public void onLongPressed() {
	}
}
