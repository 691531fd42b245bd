/*
 * Keeps an ordered list of strings, newest first, in one SharedPreferences string stored under
 * "pref_history_" plus the key and joined with a delimiter. After the first read the split array
 * is cached. Every change rebuilds the list from that cache, edits it, writes it back through
 * saveItems and reloads the cache. The list holds at most 30 entries.
 */
package com.rallabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public final class SearchHistory {
	private SharedPreferences prefs;
	private Context context;

	private int maxSize;
	private String historyKey;
	private String joinDelimiter;
	private String splitDelimiter;

	/**
	 * A null value means the stored string must be read again. Callers of getItems get this same
	 * array, not a copy.
	 */
	private String[] cachedItems;

	public SearchHistory(Context context, String key) {
		this(context, null, key, "`", "`");
	}

	public SearchHistory(Context context, SharedPreferences prefs, String key) {
		this(context, prefs, key, "`", "`");
	}

	public SearchHistory(Context context, String key, String joinDelimiter,
			String splitDelimiter) {
		this(context, null, key, joinDelimiter, splitDelimiter);
	}

	/**
	 * When prefs is null, the context's default shared preferences are used.
	 */
	private SearchHistory(Context context, SharedPreferences prefs, String key,
			String joinDelimiter, String splitDelimiter) {
		this.prefs = prefs == null ? PreferenceManager
				.getDefaultSharedPreferences(context) : prefs;
		this.historyKey = "pref_history_" + key;
		this.maxSize = 30;
		this.joinDelimiter = joinDelimiter;
		this.splitDelimiter = splitDelimiter;
		this.context = context;
	}

	/**
	 * An empty stored string gives an empty array. split takes a regex and drops trailing empty
	 * strings, so "a`b" gives ["a","b"].
	 */
	public final String[] getItems() {
		if (cachedItems == null) {
			String saved = prefs.getString(historyKey, "");
			if (saved.length() != 0) {
				cachedItems = saved.split(splitDelimiter);
			} else {
				cachedItems = new String[0];
			}
		}

		return cachedItems;
	}

	public final ArrayList<String> getItemList() {
		return new ArrayList<String>(Arrays.asList(getItems()));
	}

	public final boolean addItem(String q) {
		return insertItem(q, true, maxSize);
	}

	public final boolean addItemAtEnd(String q) {
		return insertItem(q, false, maxSize);
	}

	/**
	 * Null or empty queries are rejected. Removing the old copy first keeps entries unique, and
	 * re-adding moves the entry to the front or the end. Trimming removes from the end, so adding
	 * a new front item to a list of 30 drops the oldest one.
	 */
	private boolean insertItem(String q, boolean atFront, int limit) {
		if (q == null || "".equals(q))
			return false;

		final ArrayList<String> list = getItemList();
		list.remove(q);

		if (atFront) {
			list.add(0, q);
		} else {
			list.add(q);
		}

		while (list.size() > limit) {
			list.remove(list.size() - 1);
		}

		saveItems(list);

		return true;
	}

	public final boolean removeItem(String q) {
		final ArrayList<String> list = getItemList();
		if (list.remove(q)) {
			saveItems(list);
			return true;
		}

		return false;
	}

	public final boolean clearItems() {
		final ArrayList<String> list = new ArrayList<String>();
		saveItems(list);
		return true;
	}

	public final boolean containsItem(String q) {
		final ArrayList<String> list = getItemList();
		return list.contains(q);
	}

	/**
	 * An item that contains the delimiter comes back as several entries on the next read.
	 */
	public final void saveItems(ArrayList<String> items) {
		int i = 0;
		final StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (i++ != 0)
				sb.append(joinDelimiter);

			sb.append(item);
		}

		final SharedPreferences.Editor e = prefs.edit();
		// apply updates the in-memory preferences at once, so the getItems call below already sees
		// the new value.
		e.putString(historyKey, sb.toString()).apply();

		// renew cache
		cachedItems = null;
		getItems();
	}
}
