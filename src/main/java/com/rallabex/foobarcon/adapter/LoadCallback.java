package com.rallabex.foobarcon.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Drops the view's task entry when the loader reports failure, completion or the b() outcome. a()
 * with no argument does nothing.
 */
final class LoadCallback implements com.d.a.b.f.a_2 {
	
	final AlbumArtAdapter owner;
	final ImageView view;

	LoadCallback(AlbumArtAdapter owner, ImageView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(com.d.a.b.a.b_2 failReason) {
		owner.tasks.remove(view);
	}

	@Override
	public final void a(Bitmap loadedImage) {
		owner.tasks.remove(view);
	}

	@Override
	public final void b() {
		owner.tasks.remove(view);
	}
}
