/*
 * Scroll listener that can also have a quick-return header view attached with an extra offset, or
 * detached.
 */
package com.rallabex.foobarcon.view;

import android.view.View;
import android.widget.AbsListView;

public interface QuickReturnHost extends AbsListView.OnScrollListener {

	void detachQuickReturn();

	void attachQuickReturn(View headerView, int extraOffset);
}
