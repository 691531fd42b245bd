/*
 * Tag on an ImageView tying a display to its row position and animation choice.
 */
package com.rallabex.foobarcon.adapter;

final class DisplayRequest {
	
	final AlbumArtAdapter owner;
	int position;// originating position
	boolean animate;

	DisplayRequest(AlbumArtAdapter owner, int position, boolean animate) {
		this.owner = owner;
		this.position = position;
		this.animate = animate;
	}
}
