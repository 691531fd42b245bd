/*
 * Sets the art view's background to the palette's dark vibrant colour, or the theme's album-art
 * background when there is none, made more transparent.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.PaletteAsyncListener;

import com.rallabex.util.ThemeUtils;

final class DarkVibrantPaletteListener implements PaletteAsyncListener {
	final AlbumArtFragment owner;
	DarkVibrantPaletteListener(AlbumArtFragment fragment) {
		owner = fragment;
	}

	@SuppressWarnings("ResourceType")
	@Override public void onGenerated(Palette palette) {
		// Subtracting 0x20000000 lowers the alpha byte by 0x20, so an opaque 0xFF alpha becomes
		// 0xDF.
		owner.albumArtView.setBackgroundColor(palette.getDarkVibrantColor(ThemeUtils.getAlbumArtBackground(owner.albumArtView.getContext())) -0x20000000);
	}
}
