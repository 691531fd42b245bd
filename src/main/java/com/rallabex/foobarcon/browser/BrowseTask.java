/*
 * Loads one folder listing from the remote player on a background thread and rebuilds the browser
 * list from it. onPreExecute disables the list and shows the refresh indicator. loadBrowser,
 * holding fragment.lock, makes the browse call chosen by mode, pushes or pops scroll positions on
 * fragment.history, and stores the fetched browse.json in fragment.json. onPostExecute parses that
 * JSON, fills and sorts fragment.entries, installs a new adapter and restores the scroll position
 * and highlight. If a JSON error comes back it opens the upgrade dialog, and if an I/O error comes
 * back it marks a login error.
 */
package com.rallabex.foobarcon.browser;

import android.os.AsyncTask;
import android.view.View;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode field picks the action in loadBrowser. Mode 1 browses parentPath and pops history.
 * Modes 2 and 3 push the current scroll state and open entries[targetIndex], and 3 also calls
 * FooControlService.resume. Mode 4 clears history and opens targetPath. Any other value skips the
 * browse call and only refetches.
 */
final class BrowseTask extends AsyncTask<Object, Object, Object> {
	/**
	 * This is read once in onPreExecute, so one preference value applies to the whole run.
	 */
	boolean filterNonPlayable;
	public int mode;
	public int targetIndex;
	public String targetPath;
	private JSONArray browserArray;
	final BrowseFragment fragment;
	/**
	 * The scroll row and offset to restore, filled only from a popped history entry in mode 1;
	 * otherwise they stay 0 and the list opens at the top.
	 */
	private int savedFirstPosition;
	private int savedTop;
	/**
	 * The raw browseExt reply, set only while BrowseFragment.extensionsLoaded is false, so most
	 * runs leave it null and skip extension parsing.
	 */
	private String extensionInfo;
	/**
	 * -1 means there is no entry to highlight or reselect.
	 */
	private int savedIndex = -1;

	BrowseTask(BrowseFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	/**
	 * The unused byte only gives this constructor a signature distinct from (fragment, mode).
	 */
	BrowseTask(BrowseFragment fragment, int targetIndex, byte ignored) {
		this.fragment = fragment;
		mode = 2;
		this.targetIndex = targetIndex;
	}

	BrowseTask(BrowseFragment fragment, String targetPath) {
		this.fragment = fragment;
		mode = 4;
		this.targetPath = targetPath;
	}

	@Override
	protected final void onPreExecute() {
		filterNonPlayable = AppPrefs.getInstance().getBoolean("preferences_browser_filter_nonplayable", false);
		// onPostExecute re-enables the list on every outcome, success or failure.
		fragment.listView.setEnabled(false);
		fragment.setRefreshing(true);
	}

	@Override
	protected final Object doInBackground(Object[] ignored) {
		// Returns null on success or the caught exception, which onPostExecute casts back.
		return loadBrowser();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Exception ex = (Exception) result;
		fragment.setRefreshing(false);
		fragment.listView.setEnabled(true);
		if (ex == null) {
			try {
				if (extensionInfo != null) {
					// The reply needs exactly three '#'-separated parts; part 1 lists audio and
					// part 2 playlist extensions, separated by ';'. For example, "x#mp3; flac#m3u"
					// adds ".MP3", ".FLAC" and ".M3U". Any other part count is ignored.
					String[] saved = extensionInfo.split("#");
					if (saved.length == 3) {
						String extList = saved[1];
						String[] exts = extList.split(";");
						for (String ext : exts) {
							BrowseFragment.audioExtensions.add("." + ext.toUpperCase().trim());
						}

						extList = saved[2];
						exts = extList.split(";");
						for (String ext : exts) {
							BrowseFragment.playlistExtensions.add("." + ext.toUpperCase().trim());
						}
					}
				}

				// In mode 1 the folder being left is remembered so it can be found among the
				// parent's entries below.
				String previousPath = null;
				if (mode == 1) {
					previousPath = fragment.path;
				}
				fragment.path = Utils.unescape(fragment.json.getString("path")).trim();
				fragment.parentPath = Utils.unescape(fragment.json.getString("pathParent")).trim();
				// A blank parent path becomes a space, which mode 1 then passes back to browse.
				if (fragment.parentPath.length() == 0) {
					fragment.parentPath = " ";
				}
				// If the server lands elsewhere than the bookmarked path, a message is shown but
				// the returned listing is still displayed.
				if (targetPath != null && !fragment.path.equals(targetPath)) {
					PlaylistSnackbar.showMessage(fragment.activity, R.string.bookmark_not_found);
				}

				// retrieve new browser items
				browserArray = fragment.json.getJSONArray("browser");
				fragment.entries.clear();

				for (int i = 0; i < browserArray.length(); ++i) {
					JSONObject entry = (JSONObject) browserArray.get(i);
					String name = entry.getString("p");
					String path = entry.getString("pu");
					String size = entry.getString("fs");
					boolean add = true;
					// Only entries whose size ends in "B" are files, so folders are never filtered
					// out.
					if (filterNonPlayable && size.endsWith("B") && !BrowseFragment.isPlayableFile(name)) {
						add = false;
					}
					if (add) {
						// An unparseable time falls back to the current time, so date sorting
						// still has a value.
						String time = entry.getString("ft");
						Date modified;
						try {
							modified = BrowseFragment.dateFormat.parse(time);
						} catch (ParseException e) {
							modified = new Date();
						}
						// i is the position in the server's array, and it is kept even after
						// filtering and sorting.
						fragment.entries.add(new BrowserItem(fragment, name, Utils.unescape(path), size, modified, i));
					}
				}
				Collections.sort(fragment.entries, new SortComparator(this));
				// A savedIndex from history takes priority; the previous folder is searched for
				// only when none was restored. The index found is in sorted order.
				if (mode == 1 && savedIndex < 0) {
					int index = 0;
					for (BrowserItem item : fragment.entries) {
						if (item.path.equals(previousPath)) {
							savedIndex = index;
							break;
						}
						++index;
					}
				}
			} catch (Exception ignored) {
			}

			// Any exception in the parsing block stops it early, but the steps below still run
			// with whatever entries were added.
			SelectableListAdapter<BrowserItem> adapter = (SelectableListAdapter<BrowserItem>) fragment.listView.getAdapter();
			if (adapter != null) {
				adapter.clearPendingAnimation();
			}

			// assign listview adapter
			adapter = new SelectableListAdapter<>(fragment.activity, R.layout.browser_listitem, fragment.entries);
			// Grid mode is set only when the current path is non-empty.
			adapter.setGridMode(fragment.path.length() != 0);
			fragment.listView.setAdapter(adapter);

			// When restoreActionMode is set, selection reopens on savedIndex and the flag is
			// cleared even if there is no index; otherwise the index is only highlighted.
			if (fragment.restoreActionMode) {
				if (savedIndex >= 0) {
					fragment.selection.startActionMode(fragment.getActivity(), savedIndex);
				}
				BrowseFragment.clearRestoreActionMode(fragment);
			} else {
				if (savedIndex >= 0) {
					adapter.setHighlightPosition(savedIndex);
				}
			}

			if (fragment.path.length() == 0) {
				fragment.activity.hideListHeader(fragment.listView);
				fragment.setRefreshOffset(false);
			} else {
				fragment.activity.setListTitle(fragment.listView, fragment.path);
				fragment.setRefreshOffset(true);
			}

			fragment.listView.setSelectionFromTop(savedFirstPosition, savedTop);
			// Other exception types fall through with no message.
			fragment.emptyView.setVisibility(fragment.entries.size() != 0 ? View.GONE : View.VISIBLE);
		} else if (ex instanceof JSONException) {
			UtilFooControl.showUpgradeDialog(fragment.activity);
		} else if (ex instanceof IOException) {
			UtilFooControl.setLoginError();
		}
	}

	private Exception loadBrowser() {
		// The lock is held for the whole exchange, so browse, fetch and clearSelection from
		// concurrent tasks don't interleave.
		synchronized (fragment.lock) {
			try {
				// A missing controller is reported as an IOException, which onPostExecute turns
				// into a login error.
				fragment.controlClient = FooControlService.getController();
				if (fragment.controlClient != null) {
					if (!BrowseFragment.extensionsLoaded) {
						extensionInfo = fragment.controlClient.browseExt();
						BrowseFragment.markExtensionsLoaded();
					}
					switch (mode) {
						case 1:
							fragment.controlClient.browse(fragment.parentPath);
							if (fragment.history.size() > 0) {
								BrowserPosition position = fragment.history.pop();
								savedFirstPosition = position.firstVisible;
								savedTop = position.top;
								savedIndex = position.index;
							}
							break;
						case 2:
							// getChildAt(0) is null when no rows are shown, and the saved offset
							// is then 0.
							View firstView = fragment.listView.getChildAt(0);
							fragment.history.push(new BrowserPosition(fragment,
									fragment.listView.getFirstVisiblePosition(),
									firstView != null ? firstView.getTop() : 0,
									targetIndex));
							// An out-of-range targetIndex throws here and is returned like any
							// other failure, after the history push.
							fragment.controlClient.browse(fragment.entries.get(targetIndex).path);
							break;
						case 3: {
							firstView = fragment.listView.getChildAt(0);
							fragment.history.push(new BrowserPosition(fragment,
									fragment.listView.getFirstVisiblePosition(),
									firstView != null ? firstView.getTop() : 0,
									targetIndex));
							fragment.controlClient.browse(fragment.entries.get(targetIndex).path);
							FooControlService.resume();
						}
						break;
						case 4:
							fragment.history.clear();
							fragment.controlClient.browse(targetPath);
							break;
					}
					// The fetch runs for every mode, including unknown ones.
					fragment.json = fragment.controlClient.fetchJson("browse.json");
					fragment.controlClient.clearSelection();
				} else {
					return new IOException();
				}
			} catch (Exception e) {
				return e;
			}
		}
		return null;
	}
}
