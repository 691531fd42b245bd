/*
 * Ties each image-loader request to its ImageView so the adapter's tasks map loses the view's
 * entry once the load ends in any way. After that, ScrollListener.onScroll no longer finds a task
 * to cancel for that view.
 */
package com.rallabex.foobarcon.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Drops the view's task entry when the loader reports failure, completion or cancellation. The
 * start does nothing.
 */
final class LoadCallback implements ImageLoadingListener {
	
	final AlbumArtAdapter owner;
	final ImageView view;

	LoadCallback(AlbumArtAdapter owner, ImageView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The entry is removed by the view passed in by the loader, not by the stored view field.
		owner.tasks.remove(view);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		owner.tasks.remove(view);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		owner.tasks.remove(view);
	}
}
