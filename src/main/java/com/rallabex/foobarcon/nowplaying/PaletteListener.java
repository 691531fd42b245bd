/*
 * Sets the art view's background to the palette's dark vibrant colour, or to the theme's album-art
 * background when the palette has none, with the alpha left unchanged.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.PaletteAsyncListener;

import com.rallabex.util.ThemeUtils;

final class PaletteListener implements PaletteAsyncListener {
	final AlbumArtFragment owner;
	PaletteListener(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@SuppressWarnings("ResourceType")
	@Override public void onGenerated(Palette palette) {
		owner.albumArtView.setBackgroundColor(palette.getDarkVibrantColor(ThemeUtils.getAlbumArtBackground(owner.albumArtView.getContext())));
	}
}
