/*
 * Resolves one row's album-art URL and passes it to the shared image loader. onPreExecute either
 * shows a cached URL at once or marks the row pending and shows a placeholder. doInBackground
 * waits out grid flings, then asks the remote client with the adapter's art command and the item
 * id. onPostExecute caches the URL and starts the display.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.ImageView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.util.BackgroundTask;
import com.rallabex.util.ThemeUtils;

final class AlbumArtTask extends BackgroundTask {

	int position;
	int itemId;
	/**
	 * Set in onPreExecute from urlCache; when non-null, doInBackground returns it without a
	 * request.
	 */
	String cachedValue;
	/**
	 * True only when a cached URL exists and this position's PendingView is already loaded.
	 */
	boolean useCache;
	ImageView imageView;
	final AlbumArtAdapter owner;

	@Override
	protected final void onPostExecute(Object result) {
		// A null result, from cancellation or no client, leaves the view alone. Any other result,
		// "" included, is cached under itemId.
		String url = (String) result;
		if (url != null) {
			owner.urlCache.put(itemId, url);
			// With useCache set, onPreExecute has already started the display, so only the cache
			// is refreshed here.
			if (!useCache) {
				imageView.setTag(url);
				imageView.setTag(
						R.id.menu_switch_playlist,
						new DisplayRequest(
								owner, position, !owner.reloading));
				owner.loader.displayImage(url, imageView, owner.displayOptions, new LoadCallback(owner, imageView));
			}
		}
	}

	AlbumArtTask(AlbumArtAdapter owner, int position,
			ImageView imageView) {
		this.owner = owner;
		this.position = position;
		// The item id is cast to int and used as the key into urlCache.
		itemId = (int) owner.getItemId(position);
		this.imageView = imageView;
	}

	@Override
	protected final void onPreExecute() {
		imageView.setTag(null);
		cachedValue = owner.urlCache.get(itemId);
		PendingView pending = owner.pendingLoads.get(position);
		if (cachedValue != null && pending != null && pending.loaded) {
			useCache = true;
		}
		// Clears any background colour left from an earlier bind of this recycled view.
		imageView.setBackgroundColor(0);
		if (useCache) {
			imageView.setTag(cachedValue);
			imageView.setTag(
					R.id.menu_switch_playlist,
					new DisplayRequest(owner, position, false));
			owner.loader.displayImage(cachedValue, imageView, owner.displayOptions, new LoadCallback(owner, imageView));
		} else {
			// An unloaded pending entry lets cancelAll cancel this view's display if the list is
			// rebound.
			owner.pendingLoads.put(
					position, new PendingView(owner, imageView, false));
			if (!owner.reloading) {
				imageView.setImageResource(ThemeUtils.isDarkTheme() ? R.drawable.albumart_loading_black
						: R.drawable.albumart_loading_blue);
			}
		}
	}

	/**
	 * Blocks on the adapter lock while scrolling is set; ScrollListener's notifyAll wakes it.
	 * Interrupts are swallowed and the wait resumes.
	 */
	private boolean waitWhileScrolling() {
		synchronized (owner.lock) {
			while (owner.scrolling) {
				try {
					owner.lock.wait();
				} catch (InterruptedException e) {
				}
			}
			return false;
		}
	}

	@Override
	protected final Object doInBackground() {
		// A cached URL without a loaded PendingView still skips the request, and onPostExecute
		// then displays it.
		if (cachedValue != null) {
			return cachedValue;
		}
		waitWhileScrolling();
		if (isCancelled()) {
			return null;
		} else if (owner.serverError) {
			return "";
		}
		FooRemoteClient fooRemoteClient = FooControlService.getController();
		if (fooRemoteClient != null) {
			String urlSuffix = fooRemoteClient
					.sendCommandWhenIdle(owner.artCommand, itemId);
			urlSuffix = urlSuffix.trim();
			// A scroll may start during the request, so the task waits again and rechecks
			// cancellation before using the answer.
			waitWhileScrolling();
			if (isCancelled()) {
				return null;
			} else if (urlSuffix.startsWith("<h1>")) {
				owner.serverError = true;
				urlSuffix = "";
			} else {
				urlSuffix = fooRemoteClient.getHost() + urlSuffix;
			}
			return urlSuffix;
		} else {
			return null;
		}
	}

	@Override
	protected final void onCancelled() {

	}
}
