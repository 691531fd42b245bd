/*
 * Turns the items confirmed in SearchTask's dialog into one search query. The task's online flag
 * chooses the target: a browser through a configurable search URL, or a search in the YouTube app.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.MultiChoiceListener;

import java.net.URLEncoder;

final class SearchChoiceListener implements MultiChoiceListener {
	final SearchTask task;
	SearchChoiceListener(SearchTask task) {
		this.task = task;
	}

	@Override public void onMultiSelect(Integer[] idx, CharSequence[] items) {
		if ((idx == null) || (idx.length == 0)) return;
		StringBuilder sb = new StringBuilder();
		// Items are joined with single spaces, so "Artist" and "Song" give "Artist Song".
		for (CharSequence item : items) {
			if (sb.length() != 0) sb.append(" ");
			sb.append(item);
		}
		if (sb.length() == 0) return;

		String query = sb.toString();
		if (task.online) {
			Context context = task.context;
			String engineUrl = AppPrefs.getInstance().getString("preferences_custom_online_search", "http://www.google.com/search?q=%s");
			if (!engineUrl.startsWith("http://") && !engineUrl.startsWith("https://")) engineUrl = "http://" + engineUrl;
			// Every "%s" in the URL is replaced by the URL-encoded query.
			Uri u = Uri.parse(engineUrl.replaceAll("%s", URLEncoder.encode(query)));
			context.startActivity(new Intent("android.intent.action.VIEW", u));
		} else {
			Context context = task.context;
			try {
				Intent intent = new Intent("android.intent.action.SEARCH");
				intent.setPackage("com.google.android.youtube");
				intent.putExtra("query", query);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Utils.showToastResource(context, R.string.youtube_not_installed);
			}
		}
	}
}
