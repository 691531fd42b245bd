/*
 * Builds the search dialog for the current track. startSearch fetches the artist tag from the
 * remote client in the background only when the given artist contains a comma; otherwise it shows
 * the dialog at once. showChoices lists the usable artist, album, title and file strings, and
 * SearchChoiceListener runs the search the user confirms.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Dialog;
import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;

import java.util.ArrayList;

import org.json.JSONArray;

final class SearchTask extends ServiceAsyncTask {
	private String artistQuery, albumQuery, titleQuery, fileQuery;
	boolean online;
	Context context;

	@Override protected Object runInBackground(Object[] params) {
		return fetchArtist();
	}

	@Override protected void onPostExecute(Object obj) {
		showChoices((String) obj);
	}

	SearchTask(Context context, boolean online, String artist, String album, String title, String file) {
		this.online = online;
		artistQuery = artist;
		albumQuery = album;
		titleQuery = title;
		fileQuery = file;
		this.context = context;
	}

	public void startSearch() {
		if ((artistQuery != null) && (artistQuery.contains(","))) {
			execute();
		} else {
			showChoices(null);
		}
	}

	private void showChoices(String extraArtistString) {
		ArrayList<String> values = new ArrayList<String>();
		if (extraArtistString != null) {
			// Artists from the remote are separated by "`~`", so two artists give two choices in
			// place of the given artist string.
			for (String artist : extraArtistString.split("`~`")) {
				// "?" and empty strings are left out, here and for every other field.
				if ((artist != null) && (!"?".equals(artist)) && (!"".equals(artist))) {
					values.add(artist);
				}
			}
		}
		else if ((artistQuery != null) && (!"?".equals(artistQuery)) && (!"".equals(artistQuery))) {
			values.add(artistQuery);
		}

		if ((albumQuery != null) && (!"?".equals(albumQuery)) && (!"".equals(albumQuery))) {
			values.add(albumQuery);
		}
		if ((titleQuery != null) && (!"?".equals(titleQuery)) && (!"".equals(titleQuery))) {
			values.add(titleQuery);
		}
		if ((fileQuery != null) && (!"?".equals(fileQuery)) && (!"".equals(fileQuery))) {
			values.add(fileQuery);
		}

		Dialog dialog = new DialogWrapper(context).
				setTitle(online? R.string.search_online : R.string.search_youtube).
				setItemsArray(values.toArray(new String[values.size()])).
				setMultiChoiceItems(new Integer[] {0}, new SearchChoiceListener(this)).
				setPositiveText(android.R.string.search_go).
				setNegativeText(android.R.string.cancel).
				create();
		dialog.show();
	}

	private static String fetchArtist() {
		String artist = null;
		FooRemoteClient client = FooControlService.getController();
		if (client != null) {
			// Asks for the artist tag with "`~`" between multiple values; the reply is a JSON
			// array whose first string is unescaped.
			String result = client.formatTitles("$meta_sep(artist,`~`)");
			if (result != null) {
				try {
					artist = Utils.unescape(new JSONArray(result).getString(0));
				} catch (Exception ignored) {}
			}
		}
		return artist;
	}
}
