package com.rallabex.foobarcon.nowplaying;

import android.graphics.Bitmap;

import com.rallabex.foobarcon.R;
import com.rallabex.util.ThemeUtils;

/**
 * Image-loading callbacks for the panel album art; a failed load shows the no-cover image.
 */
final class CoverLoadListener implements com.d.a.b.f.a_2 {
	final SlidingPanel panel;

	CoverLoadListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void a(com.d.a.b.a.b_2 imageLoadingFailReason) {
		panel.albumArt.setImageResource(R.drawable.ic_nocover);
		ThemeUtils.applyAlbumArtBackground(panel.albumArt);
	}

	@Override
	public final void a(Bitmap loadedImage) {
		// The background is reapplied on success and on failure alike.
		ThemeUtils.applyAlbumArtBackground(panel.albumArt);
	}

	@Override
	public final void b() {
	}

	@Override
	public final void a() {
	}
}
