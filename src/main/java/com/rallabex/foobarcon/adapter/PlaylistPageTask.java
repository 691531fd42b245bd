/*
 * Loads one playlist page on a background thread and stores it in the owning adapter. fetchPage
 * switches the remote client to the page, fetches the playlist JSON and checks that the reply is
 * for that page. onPostExecute puts the array into pages, takes the size fields from page 0,
 * notifies the list and reports success or failure to pageListener before clearing loadTask.
 */
package com.rallabex.foobarcon.adapter;

import android.os.AsyncTask;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class PlaylistPageTask extends AsyncTask {
	
	final BasePlaylistAdapter owner;

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchPage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		if (json != null) {
			try {
				JSONArray arr = json.getJSONArray("playlist");
				owner.pages.put(page, arr);
				if (page == 0) {
					// Only page 0 carries authoritative size fields. A failure here reports failure
					// to the listener.
					owner.pageSize = json.getInt("playlistItemsPerPage");
					owner.totalCount = json.getInt("playlistItemsCount");
				}
				owner.notifyDataSetChanged();
			} catch (Exception e) {
				// Any parse failure, including missing size fields on page 0, is reported to the
				// listener as a failure.
				json = null;
			}
			if (owner.pageListener != null) {
				owner.pageListener.onResult(json != null);
			}
		} else {
			if (owner.pageListener != null) {
				owner.pageListener.onResult(false);
			}
		}
		owner.loadTask = null;
	}

	private int page;

	public PlaylistPageTask(BasePlaylistAdapter owner, int page) {
		this.owner = owner;
		this.page = page;
	}

	private JSONObject fetchPage() {
		// 1 request
		// 2 parse header
		// 3 check page number
		// 4 return object
		for (int i = 0; i < 10; i++) {
			try {
				FooRemoteClient client = FooControlService.getController();
				if (client != null) {
					if (owner.isTrackList) {
						// The server counts pages from 1, so adapter page 2 requests server page
						// 3.
						client.switchTracksPage(page + 1);
					} else {
						client.switchPlaylistPage(page + 1);
					}
					JSONObject json = client.fetchJson(owner.playlistFile);
					int pn = json.getInt("playlistPage");
					// A reported page 0 is treated as page 1 and so matches only adapter page 0.
					if (pn == 0) {
						pn++;
					}
					if (pn == page + 1) {
						return json;
					} else {
						// A reply for another page, possibly from a concurrent switch, triggers
						// another switch and fetch.
						continue;
					}
				}
			} catch (Exception e) {
				// Any exception ends all attempts at once with null.
				return null;
			}
		}
		return null;
	}
}
