/*
 * Polls until the adapter can show the scroll target, then selects it. The target is the helper's
 * position, or the playing item index when that position is negative. Message 0 waits for data and
 * jumps to the target; message 1 waits for the target's page to load and then selects it again.
 */
package com.rallabex.foobarcon.adapter;

import android.os.Handler;
import android.os.Message;

import com.rallabex.FooHttpControl.FooControlService;

import org.json.JSONArray;

final class NowPlayingScrollHandler extends Handler {
	NowPlayingScrollHandler(ScrollHelper helper) {
		this.helper = helper;
	}
	final ScrollHelper helper;

	@Override
	public final void handleMessage(Message message) {
		int target = helper.targetPosition >= 0 ? helper.targetPosition : FooControlService.getPlayingItemIndex();

		if (message.what == 0) {
			// Retries every 20 ms while the adapter is empty or has fewer items than the target.
			if (helper.owner.getCount() == 0 || helper.owner.getCount() < target) {
				sendEmptyMessageDelayed(0, 20);
				return;
			}

			helper.owner.notifyDataSetChanged();

			// If the target is already visible, no scroll is needed.
			if (target >= helper.listView.getFirstVisiblePosition() &&
				target <= helper.listView.getLastVisiblePosition()) {
				return;
			}

			// Math.max clamps a negative target to row 0.
			helper.listView.setSelection(Math.max(0, target));
			sendEmptyMessageDelayed(1, 100); // select again once the target page is loaded

		} else {
			// For example, target 150 with pageSize 70 falls on page 2.
			int page = target / helper.owner.pageSize;
			JSONArray pageArray = helper.owner.pages.get(page);

			if (pageArray == null) {
				// page has not been loaded yet
				sendEmptyMessageDelayed(1, 100);
				return;
			}

			helper.listView.setSelection(Math.max(0, target));
		}
	}
}
