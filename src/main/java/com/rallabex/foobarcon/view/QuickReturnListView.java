/*
 * List view that fans each scroll event out to a list of listeners and can attach one quick-return
 * header listener, following the same scheme as CustomGridView. The constructor registers the view
 * with the base setter as its only real scroll listener. The overridden setOnScrollListener
 * appends to the list instead of replacing.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnListView extends DndListView implements
		QuickReturnHost {

	private List<OnScrollListener> scrollListeners;
	private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturn;

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	 public final void detachQuickReturn() {
			 attachQuickReturn(null, 0);
	}

	@Override
	public final void attachQuickReturn(View headerView, int extraOffset) {
		if (scrollListeners == null) {
			scrollListeners = new ArrayList<OnScrollListener>();
		}
		// Removes the previous quick-return listener first, so re-attaching with a new header or
		// offset replaces it; detachQuickReturn passes a null header and adds nothing.
		if (quickReturn != null)
			this.scrollListeners.remove(quickReturn);
		if (headerView != null) {
			// The offset is negated: an extraOffset of 48 is passed on as -48.
			quickReturn = new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener(
					com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType.HEADER, headerView, -extraOffset);
			quickReturn.setCanSlideInIdleScrollState(true);
			this.setOnScrollListener(quickReturn);
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if (scrollListeners == null) {
			scrollListeners = new ArrayList<OnScrollListener>();
		}
		scrollListeners.add(l);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListeners == null) {
			return;
		}
		for (OnScrollListener d : scrollListeners) {
			d.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListeners == null) {
			return;
		}

		for (OnScrollListener d : scrollListeners) {
			d.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
