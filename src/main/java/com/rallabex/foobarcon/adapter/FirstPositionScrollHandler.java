/*
 * Restores a saved scroll position once enough playlist data exists, polling with delayed
 * messages. Message 0 waits in 20 ms steps until the adapter has items and at least targetPosition
 * of them, then refreshes and selects savedFirstPosition. Message 1 repeats every 100 ms until
 * that position's page is loaded and targetPosition is on screen.
 */
package com.rallabex.foobarcon.adapter;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;

final class FirstPositionScrollHandler extends Handler {
	
	final ScrollHelper owner;

	FirstPositionScrollHandler(ScrollHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (owner.owner.getCount() == 0
					|| owner.owner.getCount() < owner.targetPosition) {
				sendEmptyMessageDelayed(0, 20L);
			} else {
				owner.owner.notifyDataSetChanged();
				owner.listView.setSelection(Math.max(0,
						owner.savedFirstPosition));
				if (owner.savedFirstPosition > owner.listView
						.getLastVisiblePosition()) {
					sendEmptyMessageDelayed(1, 100);
				}
			}
		} else {
			// For example, savedFirstPosition 250 with pageSize 100 checks page 2.
			int page = owner.savedFirstPosition / owner.owner.pageSize;
			JSONArray pageArr = (JSONArray) owner.owner.pages.get(page);
			if (pageArr == null) {
				sendEmptyMessageDelayed(1, 100);
			} else {
				if (owner.targetPosition > owner.listView
						.getLastVisiblePosition()) {
					// While the target is still below the visible rows, the selection is moved
					// down one row per step and retried.
					owner.savedFirstPosition++;
					sendEmptyMessageDelayed(1, 100);
				}
				owner.listView.setSelection(Math.max(0, owner.savedFirstPosition));
			}
		}
	}
}
