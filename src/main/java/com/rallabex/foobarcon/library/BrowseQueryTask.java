package com.rallabex.foobarcon.library;

import android.os.AsyncTask;
import android.view.View;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;
import com.rallabex.util.Utils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker to fetch folder catalog. Data objects are shared between task and main thread
 */
final class BrowseQueryTask extends AsyncTask<String, Void, Exception>
{
	private JSONObject resultObject;
	private JSONArray queryArray;
	private String infoText;
	final FolderLibraryPage owner;
	private int mode;

	// persist current view
	private int savedIndex;
	private int savedOffset;

	/**
	 * Constructor without a target position
	 *
	 * @param fragment The page that owns the worker
	 * @param mode     Navigate forward or backward (0,1,2)
	 */
	public BrowseQueryTask(FolderLibraryPage fragment, int mode)
	{
		// Without a target, mode 2 would push position -1 and append an empty path part.
		this(fragment, mode, -1, "");
	}

	/**
	 * Constructor for various query traversal actions
	 * @param owner    The page that owns the worker
	 * @param mode     Navigate forward or backward (0,1,2)
	 * @param position The target position after fetch completes, or -1
	 * @param name     The target item name after fetch completes, or empty
	 */
	public BrowseQueryTask(FolderLibraryPage owner, int mode, int position, String name)
	{
		this.owner = owner;

		this.mode = mode;
		// Cleared first; only a popped history entry sets it again.
		owner.selectedIndex = -1;

		switch (this.mode)
		{
			// consume a breadcrumb state
			case 1:
				// save the state for when we finish the query
				if (owner.history.size() > 0)
				{
					// Going back pops the saved scroll index and offset so the parent list
					// reappears where it was left.
					NavState navState = owner.history.pop();
					savedIndex = navState.firstVisible;
					savedOffset = navState.top;

					owner.selectedIndex = navState.position;
				}

				// The guard keeps back at the root from failing on an empty path.
				if (owner.pathParts.size() != 0)
					owner.pathParts.remove(owner.pathParts.size() - 1);

				break;


			// bookkeeping for going forward in hierarchy
			case 2:
				final View top = owner.currentView.getFirstChild();
				// The top pixel offset falls back to 0 when no row is visible.
				owner.history.push(new NavState(owner, owner.currentView.getFirstVisiblePosition(), (top != null) ? top.getTop() : 0, position));
				owner.pathParts.add(name);

				break;
		}

		// rebuild description path
		final StringBuilder sb = new StringBuilder();
		for (String s : owner.pathParts)
			sb.append(s).append("\\");

		owner.currentPath = sb.toString();
	}

	/**
	 * Disable list navigation and display loading bar
	 */
	@Override
	protected final void onPreExecute()
	{
		owner.currentView.setEnabled(false);
		owner.fragment.setRefreshing(true);
	}

	/**
	 * Do the query to fetch item tree
	 *
	 * @param params unused
	 * @return error of the fetch, or null
	 */
	@Override
	protected final Exception doInBackground(String... params)
	{
		return fetchQuery();
	}

	/**
	 * Set up the list for display and restores navigation position
	 *
	 * @param error error of the fetch, or null
	 */
	@Override
	protected final void onPostExecute(Exception error)
	{
		owner.state.pending = false;

		// kill loading bar
		owner.fragment.setRefreshing(false);
		owner.currentView.setEnabled(true);

		// The page was torn down during the fetch, so the result is dropped. The pending flag and
		// loading bar are still cleared above.
		if (owner.state.page == null)
			return;

		if (error == null)
		{
			owner.hasPlaylistFiles = false;

			try
			{
				queryArray = resultObject.getJSONArray("query");
				owner.items.clear();
				for (int i = 0; i < queryArray.length(); i++)
				{
					String item = Utils.unescape(queryArray.getString(i));
					LibraryItem entry = new LibraryItem(owner, item);

					owner.items.add(entry);

					// The flag is set once any entry is a playlist file.
					if (!owner.hasPlaylistFiles && entry.isPlaylist)
						owner.hasPlaylistFiles = true;
				}

				if (resultObject.has("queryInfo2"))
					infoText = resultObject.getString("queryInfo2");
				else
					infoText = "";
			}
			catch (final Exception e)
			{
				// malformed reply, show no info text
				infoText = "";
			}

			// display list
			owner.updateList(true);

			final String name = (owner.pathParts.size() == 0
								 ? ""
								 : (owner.pathParts.get(owner.pathParts.size() - 1)));

			owner.state.activity.showListHeader(owner.currentView
										   .getAbsListView(), name + "\\", infoText + " [" + owner.items
					.size() + "]");

			// if we were called by bookmark action, and the path doesn't match our target 
			if (owner.bookmarkPath != null && !owner.currentPath.equals(owner.bookmarkPath))
				PlaylistSnackbar.showMessage(owner.state.activity, R.string.bookmark_not_found);

			owner.bookmarkPath = null;

			// restore view location
			owner.currentView.setSelectionFromTop(savedIndex, savedOffset);
		}
		else if (error instanceof JSONException)
			UtilFooControl.showUpgradeDialog(owner.state.activity);
		else if (error instanceof IOException)
			UtilFooControl.setLoginError();

		FooControlService.finishRequest();
		owner.state.activity.supportInvalidateOptionsMenu();
	}

	private Exception fetchQuery()
	{
		// Holding the owner's lock stops two fetches from changing controlClient or the server
		// path at once.
		synchronized (owner.lock)
		{
			try
			{
				owner.controlClient = FooControlService.getController();
				if (owner.controlClient != null)
				{
					owner.controlClient.browseLib(owner.currentPath, "", null);
					resultObject = owner.controlClient.fetchJson("browse_lib.json");

					return null;
				}

				// A missing client is reported as an IOException, which onPostExecute handles by
				// reinitialising the connection.
				return new IOException();
			}
			catch (final Exception e)
			{
				return e;
			}
		}
	}
}
