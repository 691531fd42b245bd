/*
 * Fetches one page of search results in the background and stores it in the owner's page cache.
 * The page number is written into owner.page at construction, and both the fetch and onPostExecute
 * read it back from there. onPostExecute always clears owner.loadTask, even after a failed fetch,
 * so PagedAdapter can start the next load.
 */
package com.rallabex.foobarcon.adapter;

import android.os.AsyncTask;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;

import org.json.JSONArray;

final class SearchPageTask extends AsyncTask<Integer, Void, JSONArray> {

	public SearchPageTask(RemotePlaylistAdapter adapter, int page) {
		super();
		owner = adapter;
		adapter.page = page;
	}
	final RemotePlaylistAdapter owner;

	@Override
	protected JSONArray doInBackground(Integer... unused) {
		return fetchPage();
	}

	@Override
	protected final void onPostExecute(JSONArray result) {
		JSONArray page = result;

		if (page != null) {
			try {
				owner.pages.put(owner.page, page);
				owner.notifyDataSetChanged();

			} catch (Exception e) {}
		}

		owner.loadTask = null;
	}

	private final JSONArray fetchPage() {
		try {
			// A null query, a missing controller or any exception yields null, which leaves the
			// page uncached.
			if (owner.query == null) return null;

			FooRemoteClient client = FooControlService.getController();
			if (client == null) return null;

			return new JSONArray(client.getSearchPlaylist(owner.page));

		} catch (Exception e) {
			return null;
		}
	}
}
