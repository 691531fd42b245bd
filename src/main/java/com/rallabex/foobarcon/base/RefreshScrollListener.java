/*
 * Enables pull-to-refresh only while the list shows its first item with that item's top not
 * scrolled above the edge. It does nothing when the fragment has turned refresh off through
 * scrollEnabled.
 */
package com.rallabex.foobarcon.base;

import android.widget.AbsListView;

final class RefreshScrollListener implements AbsListView.OnScrollListener
{
	final RefreshFragment fragment;

	RefreshScrollListener(RefreshFragment r)
	{
		fragment = r;
	}

	@Override public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (!this.fragment.scrollEnabled)
			return;
		// A null or empty list counts as top 0, so swiping stays enabled whenever firstVisibleItem
		// is 0.
		int top = view == null || view.getChildCount() == 0 ? 0 : view.getChildAt(0)
				.getTop();
		fragment.swipeLayout.setEnabled(top >= 0 && firstVisibleItem == 0);
	}

	@Override public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
