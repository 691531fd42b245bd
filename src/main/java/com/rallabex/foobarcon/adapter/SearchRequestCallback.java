package com.rallabex.foobarcon.adapter;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.view.HeaderView;

/**
 * Runs a playlist search on the client, then resets the owner adapter to page 0 of the results.
 */
final class SearchRequestCallback extends SimpleTask {
	SearchRequestCallback(RemotePlaylistAdapter adapter, String query, HeaderView header) {
		this.owner = adapter;
		this.query = query;
		this.header = header;
	}
	final RemotePlaylistAdapter owner;
	final String query;
	final HeaderView header;
	// The hit count is fetched in the background and handed to the adapter on the main thread,
	// together with the notification its list needs.
	int count;

	@Override
	public final void apply(FooRemoteClient client) {
		// pageSize must be set before any page math, because PagedAdapter.getItem divides by it.
		owner.pageSize = 70;
		count = client.searchPlaylist(query);
	}

	@Override
	public final void handleResult(Object result) {
		onComplete();
	}

	@Override
	public final void onComplete() {
		// The query is stored first, because SearchPageTask returns nothing while the query is null.
		owner.query = query;
		owner.totalCount = count;
		owner.notifyDataSetInvalidated();
		owner.page = 0;
		owner.loadPage(owner.page);

		if (header != null) {
			header.setSubtitle("["+owner.totalCount+"]");
		}
	}
}
