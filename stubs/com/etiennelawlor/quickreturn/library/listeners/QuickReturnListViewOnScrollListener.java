/*
 * Stand-in for QuickReturn's QuickReturnListViewOnScrollListener
 * (com.etiennelawlor.quickreturn.library.listeners): a list's scroll listener that moves a header
 * view up out of sight as the list scrolls down and back in as it scrolls up, between 0 and the
 * minimum translation; when the list stops, the header may slide fully in or out. Only the
 * members the app calls.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final QuickReturnViewType quickReturnViewType;
    private final View header;
    private final int minHeaderTranslation;
    private boolean canSlideInIdleScrollState;
    private int prevScrollY;
    private int headerDiffTotal;

    public QuickReturnListViewOnScrollListener(QuickReturnViewType quickReturnViewType,
            View headerView, int headerTranslation) {
        // The type is kept but never read, so the header moves whatever the type is; the library
        // chooses header or footer by it.
        this.quickReturnViewType = quickReturnViewType;
        this.header = headerView;
        this.minHeaderTranslation = headerTranslation;
    }

    public void setCanSlideInIdleScrollState(boolean canSlideInIdleScrollState) {
        this.canSlideInIdleScrollState = canSlideInIdleScrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && canSlideInIdleScrollState) {
            // nearer to shown slides in, nearer to hidden slides out
            headerDiffTotal = headerDiffTotal > minHeaderTranslation / 2 ? 0 : minHeaderTranslation;
            header.animate().translationY(headerDiffTotal).setDuration(100).start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        // rows above the first visible one are taken to be as tall as it
        int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
        int diff = prevScrollY - scrollY;
        if (diff != 0) {
            headerDiffTotal = Math.max(Math.min(headerDiffTotal + diff, 0), minHeaderTranslation);
            header.setTranslationY(headerDiffTotal);
        }
        prevScrollY = scrollY;
    }
}
