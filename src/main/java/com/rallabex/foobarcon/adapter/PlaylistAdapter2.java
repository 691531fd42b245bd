/*
 * Playlist adapter whose getView delegates unchanged; its constructor passes zero, false and nulls
 * upward.
 */
package com.rallabex.foobarcon.adapter;

import android.view.View;
import android.view.ViewGroup;

public final class PlaylistAdapter2 extends BasePlaylistAdapter {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	protected PlaylistAdapter2() {
		super(null, 0, false, null, null, null);
	}

}
