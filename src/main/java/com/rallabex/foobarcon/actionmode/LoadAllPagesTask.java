/*
 * Background task behind the same-artist and same-album spinner entries. It checks every list row
 * whose value for a key equals that of the first selected row. Before running, it reads the row
 * count and the reference value and clears the choices. In the background it fetches the server
 * playlist page by page and hands each page's rows to the UI thread, where a running offset maps
 * them to list positions. When it finishes, the action mode is refreshed from the new checks.
 */
package com.rallabex.foobarcon.actionmode;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadAllPagesTask extends AsyncTask {
    private final SelectionActionMode parent;
    private final String key;
    /**
     * The next list position to check. It advances by one for each received row across all pages,
     * so pages must arrive in order.
     */
    private int offset;
    private String currentValue;
    private int totalCount;

    LoadAllPagesTask(final SelectionActionMode parent, final String key) {
        this.parent = parent;
        this.key = key;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return this.loadAllPages();
    }

    @Override
    protected final void onProgressUpdate(final Object[] findings) {
        final JSONArray[] result = (JSONArray[]) findings;
        final JSONArray items = result[0];
        try {
            for (int i = 0; i < items.length(); i++) {
                final JSONObject item = (JSONObject) items.get(i);
                // A row missing the key matches only a first item that misses it too.
                if (TextUtils.equals(this.currentValue, item.optString(this.key, null))) {
                    this.parent.listView.setItemChecked(this.offset, true);
                }
                this.offset++;
            }
        } catch (final Exception e) {
        }
    }

    // Retries until the server reports the requested (1-based) page; gives up on any error.
    private static JSONObject fetchPage(final int pageIdx) {
		for (int attempt = 0; attempt < 10; attempt++) {
			try {
                final FooRemoteClient foobar = FooControlService.getController();
                foobar.switchPlaylistPage(pageIdx + 1);
                final JSONObject object = foobar.fetchJson("playlist.json");
				int responsePage = object.getInt("playlistPage");
				// A response page of 0 counts as page 1, so a request for index 0 accepts either
				// value.
				if (responsePage == 0) {
					responsePage++;
				}
				if (responsePage == (pageIdx + 1)) {
					return object;
				}
			} catch (final Exception e) {
				break;
			}
		}

		return null;
	}

    @Override
    protected final void onPreExecute() {
        this.totalCount = this.parent.listView.getAdapter().getCount();
        // At least one position must be selected; the first gives the reference value. If that row
        // lacks the key, currentValue stays null.
        final int position = this.parent.selectedPositions.get(0);
        final JSONObject item = (JSONObject) ((BasePlaylistAdapter) this.parent.listView.getAdapter()).getItem(position);
		try {
			this.currentValue = item.getString(this.key);
		} catch (final JSONException e) {
		}
        this.parent.listView.clearChoices();
    }

    private Boolean loadAllPages() {
        int pageIdx = 0;
        int pages = 0;

        while (pages == 0 || pageIdx < pages) {
            final JSONObject pageObj = LoadAllPagesTask.fetchPage(pageIdx);
			if (pageObj == null) {
				return false;
			}

			try {
				if (pageIdx == 0) {
					final int itemsPerPage = pageObj.getInt("playlistItemsPerPage");
					// The page count is the row count divided by items per page, rounded up. For
					// example, 120 rows at 50 per page give (120+49)/50 = 3 pages, indices 0 to 2.
					pages = (this.totalCount + itemsPerPage - 1) / itemsPerPage;
				}
				this.publishProgress(new JSONArray[]{pageObj.getJSONArray("playlist")});
				pageIdx++;
			} catch (final Exception e) {
				return false;
			}
		}

		return true;
	}

    @Override
    protected final void onPostExecute(final Object result) {
        this.parent.refreshActionMode();
    }
}
