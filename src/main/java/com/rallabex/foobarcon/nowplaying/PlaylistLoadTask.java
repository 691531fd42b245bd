/*
 * Loads the remote playlist.json in the background and applies it to a PlaylistFragment. Under the
 * fragment's lock, the background step can first switch playlists. The UI step reads the active
 * and playing indexes and builds the title and name. It then either schedules the empty view or
 * shows the list, with a reused or rebuilt adapter and a restored scroll position. The keepAdapter
 * and keepScroll flags are one-shot and are always reset at the end.
 */
package com.rallabex.foobarcon.nowplaying;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.PlaylistAdapterFactory;
import com.rallabex.util.Utils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class PlaylistLoadTask extends AsyncTask<Integer, Integer, Exception> {
	/**
	 * The raw response is kept to compare with the previous one; identical text keeps the existing
	 * adapter.
	 */
	private String responseText;
	private JSONObject playlistJson;
	final PlaylistFragment fragment;

	PlaylistLoadTask(PlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Exception doInBackground(Integer[] params) {
		return fetchPlaylist(params);
	}

	@Override
	protected final void onPostExecute(Exception e) {
		if (e == null) {
			try {
				// Any missing key or parse failure falls to the catch, which resets both indexes
				// to -1 and uses the generic playlist name.
				fragment.currentIndex = UtilFooControl.parseIntOrDefault(playlistJson.getString("playlistActive"));
				fragment.playingIndex = UtilFooControl.parseIntOrDefault(playlistJson.getString("playlistPlaying"));
				StringBuilder sb = new StringBuilder();
				sb.append(playlistJson.getString("playlistTotalTime"));
				if (fragment.inQueue) {
					fragment.playlistName = fragment.getString(R.string.queue);
				} else {
					String countPlaylist = playlistJson.getString("playlistItemsCount");
					// The server index is zero-based; e.g. playlistItemPlaying 4 with a count of
					// 20 appends " [5/20]" after the total time.
					int nowPlayingIndex = 1 + UtilFooControl.parseIntOrDefault(playlistJson.getString("playlistItemPlaying"));
					sb.append(" [");
					sb.append(nowPlayingIndex);
					sb.append("/");
					sb.append(countPlaylist);
					sb.append("]");
					JSONArray playlistsJson = playlistJson.getJSONArray("playlists");
					// The name is looked up by the playing playlist's index, then unescaped and
					// stripped of its status prefix.
					fragment.playlistName = UtilFooControl.stripStatusPrefix(Utils.unescape(((JSONObject) playlistsJson.get(fragment.playingIndex)).getString("name")));
				}
				fragment.nowPlayingTitle = sb.toString();
			} catch (Exception e2) {
				fragment.currentIndex = -1;
				fragment.playingIndex = -1;
				fragment.nowPlayingTitle = null;
				fragment.playlistName = fragment.activity.getString(R.string.active_playlist);
			}

			if (responseText != null && responseText.equals(fragment.lastResponse)) {
				fragment.keepAdapter = true;
			} else {
				fragment.lastResponse = responseText;
			}

			// Outside the queue, with no playing playlist, the empty view replaces the list after one
			// second; the earlier message is removed so only one is pending.
			if (!fragment.inQueue && fragment.playingIndex < 0) {
				// nothing is playing now
				fragment.handler.removeMessages(0);
				fragment.handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				fragment.handler.removeMessages(0);
				fragment.showList(true);

				// The adapter is rebuilt when it is not to be kept or none exists yet, and the
				// list's playing index is reset first.
				if (!fragment.keepAdapter || fragment.listAdapter == null) {
					BasePlaylistAdapter.resetPlayingIndex((AbsListView) fragment.listView);
					fragment.listAdapter = PlaylistAdapterFactory.createDefault(fragment.activity, fragment.currentIndex, fragment.listView);
					fragment.listView.setAdapter(fragment.listAdapter);
				}

				// A pending position, such as the first visible row saved after a removal, wins
				// and is consumed. Otherwise, unless scroll is kept, the list jumps to the playing
				// entry or to the top.
				if (fragment.selectedPosition >= 0) {
					fragment.listAdapter.scrollToPosition(fragment.listView, fragment.selectedPosition);
					fragment.selectedPosition = -1;
				} else if (!fragment.keepScroll) {
					if (fragment.currentIndex == fragment.playingIndex) {
						fragment.listAdapter.scrollTo(fragment.listView);
					} else {
						fragment.listView.setSelection(0);
					}
				}
			}

			fragment.emptyTitleView.setText(fragment.playlistName);
			fragment.emptySubtitleView.setText(fragment.nowPlayingTitle);
		} else {
			fragment.showList(true);
			fragment.listAdapter = null;
			fragment.listView.setAdapter(fragment.listAdapter);
		}
		fragment.keepAdapter = false;
		fragment.keepScroll = false;
	}

	@Override
	protected final void onPreExecute() {
		// Disables the list and shows the refreshing indicator before the background fetch starts.
		fragment.listView.setEnabled(false);
		fragment.setRefreshing(true);
	}

	private Exception fetchPlaylist(Integer... params) {
		synchronized (fragment.lock) {
			// A negative target reloads without switching playlists.
			int switchTarget = params[0];
			// retry a few times while the service has no client yet
			for (int i = 0; i < 3; i++) {
				try {
					// Retries up to three times, 200 ms apart, only while no client exists; any
					// exception ends the loop at once and is returned.
					FooRemoteClient client = FooControlService.getController();
					if (client == null) {
						Thread.sleep(200);
						continue;
					}
					if (switchTarget >= 0) {
						client.switchPlaylist(switchTarget);
						FooControlService.resume();
					}
					responseText = client.fetchText("playlist.json");
					playlistJson = new JSONObject(responseText);
					return null;
				} catch (Exception e) {
					responseText = "";
					playlistJson = null;
					return e;
				}
			}
			// All three attempts found no client.
			return new IOException();
		}
	}
}
