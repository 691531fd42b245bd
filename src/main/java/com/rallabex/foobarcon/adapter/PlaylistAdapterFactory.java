/*
 * Builds BasePlaylistAdapter instances with the default playlist file and art command, and swaps a
 * list's adapter. replaceAdapter creates a new adapter only when the current one is a
 * PlaylistAdapter2; otherwise it just notifies the existing adapter.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

public final class PlaylistAdapterFactory {

	public static BasePlaylistAdapter createDefault(Context context, int playlistIndex, AbsListView view) {
		return create(context, playlistIndex, true, view, "playlist.json", "AAP");
	}

	public static BasePlaylistAdapter create(
		Context context, int playlistIndex, boolean showPlaying,
		AbsListView listView, String playlistFile, String artCommand) {

		return new BasePlaylistAdapter(
			context, playlistIndex, showPlaying,
			listView, playlistFile, artCommand);
	}

	public static BasePlaylistAdapter replaceAdapter(
		Context context, int playlistIndex, ListView listView, int playingPosition) {

		// The cast throws ClassCastException if the list holds some other adapter type; a null
		// adapter passes the cast and is returned as null.
		BasePlaylistAdapter adapter = (BasePlaylistAdapter) listView.getAdapter();

		if (adapter instanceof BasePlaylistAdapter) {
			boolean isNewAdapter = false;

			if (adapter instanceof PlaylistAdapter2) {
				adapter = new BasePlaylistAdapter(
					context, playlistIndex, true, listView, "playlist.json", "AAP");
				isNewAdapter = true;
			}

			if (isNewAdapter) {
				// The first visible position is read before setAdapter, so the new adapter can
				// scroll from there to the playing position.
				int firstPosition = listView.getFirstVisiblePosition();
				listView.setAdapter(adapter);
				adapter.scrollToPositionFrom(listView, playingPosition, firstPosition);

			} else {
				adapter.notifyDataSetChanged();
			}
		}

		return adapter;
	}
}
