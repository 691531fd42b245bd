/*
 * Shows remote search results as a paged playlist: search sends the query through FooRemoteClient
 * with a callback task, and each page is then fetched by a SearchPageTask. The page and query
 * fields are shared with those helpers.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AbsListView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.view.HeaderView;

public final class RemotePlaylistAdapter extends BasePlaylistAdapter {
	/**
	 * The page of the latest load request; SearchPageTask's constructor sets it, and its fetch and
	 * onPostExecute read it back.
	 */
	int page;
	String query;

	public RemotePlaylistAdapter(Context context, AbsListView listView) {
		super(context, -1, false, listView, "playlist.json", "AAS");
	}

	/**
	 * Drops the pages and art of the last result before a new search.
	 */
	public final void resetSearch() {
		cancelAll();
	}

	public final void search(String query, HeaderView header) {
		FooRemoteClient.executeTask(new SearchRequestCallback(this, query, header));
	}

	@Override
	protected final AsyncTask<Integer, Void, ?> createLoadTask(int page) {
		return new SearchPageTask(this, page);
	}
}
