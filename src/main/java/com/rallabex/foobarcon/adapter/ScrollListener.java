/*
 * Drives album-art loading from the list's scroll callbacks. onScrollStateChanged toggles the
 * adapter's scrolling flag under its lock, which pauses or resumes
 * AlbumArtTask.waitWhileScrolling. onScroll records the visible range that AlbumArtDisplayer
 * checks, drops pending entries and tasks outside it, then starts a fresh task for each view
 * attachView registered inside it.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.rallabex.foobarcon.R;

import java.util.Iterator;
import java.util.Map;

final class ScrollListener implements OnScrollListener {
	
	final AlbumArtAdapter owner;

	ScrollListener(AlbumArtAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Cases fall through: in list mode both gridMode checks fail and nothing changes. In
			// grid mode idle and touch scroll clear the flag and wake waiters, while fling sets
			// it.
			if (owner.gridMode) {
				synchronized (owner.lock) {
					if (owner.scrolling) {
						owner.scrolling = false;
						owner.lock.notifyAll();
					}
				}
				break;
			}
		case OnScrollListener.SCROLL_STATE_FLING:
			if (owner.gridMode) {
				synchronized (owner.lock) {
					owner.scrolling = true;
				}
				break;
			}
		default:
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		owner.firstVisible = firstVisibleItem;
		// For example, firstVisibleItem 10 with 5 visible items gives lastVisible 14.
		owner.lastVisible = firstVisibleItem + visibleItemCount - 1;
		// Clean up outside (un)pending entries
		// Walked from the end, as a delete shifts the later entries down.
		for (int i = owner.pendingLoads.size() - 1; i >= 0; i--) {
			int key = owner.pendingLoads.keyAt(i);
			if (key < owner.firstVisible || key > owner.lastVisible) {
				owner.pendingLoads.delete(key);
			}
		}
		// Cancel outside tasks
		Iterator<Map.Entry<ImageView, AlbumArtTask>> it = owner.tasks.entrySet().iterator();
		while (it.hasNext()) {
			AlbumArtTask task = it.next().getValue();
			// Only tasks whose view has a null R.id.image tag are considered, and every view
			// started below gets that tag set to null.
			if (task.imageView.getTag(R.id.image) == null) {
				int pos = task.position;
				if ((pos < owner.firstVisible || pos > owner.lastVisible)) {
					// outside
					task.cancel();
					owner.loader.cancelDisplayTask(task.imageView);
					it.remove();
				}
			}
		}
		// Start visible tasks
		ImageView image;
		for (int i = owner.firstVisible; i <= owner.lastVisible; i++) {
			image = owner.viewsByPosition.get(i);
			if (image != null) {
				image.setTag(R.id.image, null);
				// A recycled view may still carry the task of its previous row, so that task and
				// its display are cancelled before a new one starts.
				AlbumArtTask existingTask = owner.tasks.get(image);
				if (existingTask != null) {
					existingTask.cancel();
					owner.loader.cancelDisplayTask(image);
					owner.tasks.remove(image);
				}
				AlbumArtTask task = new AlbumArtTask(owner, i, image);
				task.execute();
				owner.tasks.put(image, task);
			}
		}
		// Each registered view starts once per bind; views registered outside the visible range
		// are dropped until getView binds them again.
		owner.viewsByPosition.clear();
	}
}
