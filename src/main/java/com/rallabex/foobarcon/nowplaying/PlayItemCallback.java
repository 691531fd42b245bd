/*
 * Remote task that starts playback of one entry. Under the fragment's lock it plays from the
 * search playlist while a search query is set, otherwise from the current playlist, then resumes
 * the control service. On completion it reapplies the query so the search results refresh.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class PlayItemCallback extends SimpleTask {
	final PlaylistFragment fragment;
	final int index;

	PlayItemCallback(PlaylistFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public final void handleResult(Object result) {
		onComplete();
	}

	@Override
	public final void apply(FooRemoteClient client) {
		synchronized (fragment.lock) {
			if (fragment.searchQuery == null) {
				client.playIndex(index);
			} else {
				client.playSearchPlaylist(index);
			}
			FooControlService.resume();
		}
	}

	@Override
	public final void onComplete() {
		if (fragment.searchQuery != null) {
			fragment.searchView.setQuery(fragment.searchQuery, true);
		}
	}
}
