/*
 * Serves a long list in fixed-size pages of JSON rows, loading missing pages in the background
 * through a subclass task while the list already reports the full totalCount. Only one load runs
 * at a time: loadTask stays set until the task resets it, as SearchPageTask does in onPostExecute,
 * and requests made in the meantime are dropped. Pages are cached in an LruMap keyed by page
 * number, and scrolling to a target is delegated to a ScrollHelper.
 */
package com.rallabex.foobarcon.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.rallabex.foobarcon.R;
import com.rallabex.util.LruMap;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedAdapter extends AlbumArtAdapter {
	protected AsyncTask<Integer, Void, ?> loadTask;
	protected int pageSize;
	/**
	 * getCount reports this even before any page has loaded, so rows can exist that have no data
	 * yet.
	 */
	protected int totalCount;

	protected LruMap<Integer, JSONArray> pages = new LruMap<Integer, JSONArray>();
	protected ResultListener pageListener;

	protected LayoutInflater inflater;
	protected int layoutResId;
	protected Context context;

	public PagedAdapter(Context context) {
		this.context = context;
		// The context must be an Activity; any other Context throws ClassCastException here.
		this.inflater = ((Activity) this.context).getLayoutInflater();

		layoutResId = R.layout.playlist_listitem;
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		try {
			// For example, position 150 with pageSize 70 gives page 2, offset 10.
			int page = position / pageSize;
			int offset = position - (pageSize * page);
			JSONArray list = pages.get(page);

			// If the page is missing, a load is started and null is returned, so callers must
			// handle null rows until the page arrives.
			if (list == null) {
				loadPage(page); // asynchron
				return null;
			}

			return list.get(offset);

		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ScrollHelper scrollHelper = new ScrollHelper(this);

	public final void scrollTo(ListView listView) {
		// A target of -1 means the playing item, and a first position of -1 selects the
		// now-playing handler.
		scrollHelper.scrollWhenReady(listView, -1, -1);
	}

	public final void scrollToPosition(ListView listView, int position) {
		scrollHelper.scrollWhenReady(listView, position, -1);
	}

	public final void scrollToPositionFrom(ListView listView, int position, int firstPosition) {
		scrollHelper.scrollWhenReady(listView, position, firstPosition);
	}

	@Override
	public final void cancelAll() {
		super.cancelAll();
		// Also drops every cached page, so later getItem calls load pages again.
		pages.clear();
	}

	public final void putField(List<Integer> positionList, String key, String value) {

		// A null list writes the field into every row of every cached page; one exception ends the
		// whole pass.
		if (positionList == null) {
			try {
				for (JSONArray array: pages.values()) {
					for (int position = 0; position < array.length(); ++position) {
						((JSONObject)array.get(position)).put(key, value);
					}
				}
			} catch (Exception e) {};

		} else {
			for (int position: positionList) {
				// A pageSize of 0 maps every position to page 0.
				int page = pageSize == 0 ? 0 : position / pageSize;
				int offset = position - (pageSize * page);

				try {
					JSONArray array = pages.get(page);

					// Rows on pages that are not cached are skipped, and a failure at one position
					// does not stop the others.
					if (array != null) {
						((JSONObject)array.get(offset)).put(key, value);
					}

				} catch (Exception e) {};
			}
		}

		notifyDataSetChanged();
	}

	public final void keepOnlyPageFor(int currentPosition) {
		// Does nothing while a page load is running.
		if (loadTask != null) return;
		int centerPageNumber = pageSize == 0 ? 0 : currentPosition / pageSize;

		// clear remote page cache
		Iterator<Integer> keyIter = pages.keySet().iterator();

		while (keyIter.hasNext()) {
			Integer dataPage = keyIter.next();
			// Comparing an Integer with an int unboxes it, so this compares values and not
			// references.
			if (dataPage != centerPageNumber) keyIter.remove();
		}

		reload();
		// Requests the kept page even if it is already cached.
		loadPage(centerPageNumber);
	}

	protected final void loadPage(int page) {
		// Only one load runs at a time; a request made during a load is dropped, not queued.
		if (loadTask != null) return;
		loadTask = createLoadTask(page);
		loadTask.execute();
	}

	protected abstract AsyncTask<Integer, Void, ?> createLoadTask(int page);

	public final void setResultListener(ResultListener l) {
		pageListener = l;
	}
}
