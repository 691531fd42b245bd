package com.rallabex.foobarcon.nowplaying;

import android.graphics.Bitmap;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class CoverLoadListener2 implements com.d.a.b.f.a_2 {
	final AlbumArtFragment owner;
	CoverLoadListener2(AlbumArtFragment fragment) {
		owner = fragment;
	}

	/**
	 * Falls back to the smaller placeholder if the large one runs out of memory, and finally to a
	 * toast.
	 */
	@Override public void a(com.d.a.b.a.b_2 type) {
		try {
			owner.albumArtView.setImageResource(R.drawable.ic_nocover_big);
		} catch (OutOfMemoryError ignored) {
			try {
				owner.albumArtView.setImageResource(R.drawable.ic_nocover);
			} catch (OutOfMemoryError ignored3) {
				Utils.showToastResource(owner.activity, R.string.not_enough_memory);
			}
		}
		owner.setCoverBitmap(null);
	}

	@Override public void a(Bitmap loadedImage) {
		owner.setCoverBitmap(loadedImage);
	}

	@Override public void a() {}

	@Override public void b() {}
}
