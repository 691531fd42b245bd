/*
 * Reacts to album-art image loads. On success the loaded bitmap goes to
 * AlbumArtFragment.applyAlbumArtColors. On failure the fragment's art view gets a placeholder
 * drawable first, and then the same call is made with null. Start and cancel events are ignored.
 */
package com.rallabex.foobarcon.nowplaying;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class AlbumArtLoadListener implements ImageLoadingListener {
	final AlbumArtFragment owner;
	AlbumArtLoadListener(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@Override public void onLoadingFailed(String imageUri, View view, FailReason type) {
		try {
			owner.albumArtView.setImageResource(R.drawable.ic_nocover_big);
		} catch (OutOfMemoryError ignored) {
			// Falls back to the smaller placeholder when the large one runs out of memory; if that
			// fails too, only a toast remains.
			try {
				owner.albumArtView.setImageResource(R.drawable.ic_nocover);
			} catch (OutOfMemoryError ignored3) {
				Utils.showToastResource(owner.activity, R.string.not_enough_memory);
			}
		}
		AlbumArtFragment.applyAlbumArtColors(owner, null);
	}

	@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AlbumArtFragment.applyAlbumArtColors(owner, loadedImage);
	}

	@Override public void onLoadingStarted(String imageUri, View view) {}

	@Override public void onLoadingCancelled(String imageUri, View view) {}
}
