/*
 * Applies a delayed spinner change; a request to show takes effect only if refreshPending is still
 * true when it runs.
 */
package com.rallabex.foobarcon.base;

final class RefreshRunnable implements Runnable
{
	final RefreshFragment fragment;
	final boolean refreshing;

	RefreshRunnable(RefreshFragment refreshFragment, boolean z)
	{
		fragment = refreshFragment;
		refreshing = z;
	}

	@Override public final void run()
	{
		fragment.swipeLayout.setRefreshing(refreshing && this.fragment.refreshPending);
	}
}
