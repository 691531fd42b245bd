/*
 * Stores fetched lyrics in SQLite, keyed by artist and title, with the source name and a save
 * timestamp. Callers create it, open it, then call save or load and close it each time.
 */
package com.rallabex.lyrics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class LyricsCache {
	private final Context context;
	private final int maxEntries = 500;
	private SQLiteDatabase database;
	private LyricsDbHelper helper;

	public LyricsCache(Context context) {
		this.context = context;
	}

	/**
	 * If the database cannot be opened, database stays null, so save returns false and load
	 * returns null.
	 */
	public final LyricsCache open() {
		this.helper = new LyricsDbHelper(this.context);
		try {
			this.database = this.helper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this;
	}

	public final void close() {
		if (this.helper != null) {
			this.helper.close();
		}
	}

	public final boolean save(String artist, String title, String lyrics,
			String site) {
		if (this.database == null) {
			return false;
		} else {
			Cursor c = this.database.query("lyrics", new String[] { "count()" },
					null, null, null, null, null);
			int count = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			this.database.beginTransaction();
			try {
				// drop the oldest entry once the cache is full
				if (count > this.maxEntries) {
					// The count is taken before inserting, so rows are deleted only at 501 or
					// more, and every row sharing the smallest timestamp goes. At 501 rows the
					// oldest is removed and the insert brings the count back to 501.
					this.database.delete("lyrics", "timestamp = (select min(timestamp) from lyrics)",
							null);
				}
				ContentValues initialValues = new ContentValues();
				initialValues.put("artist", artist);
				initialValues.put("title", title);
				initialValues.put("lyrics", lyrics);
				initialValues.put("site", site);
				initialValues.put("timestamp", System.currentTimeMillis());
				// The unique artist and title pair makes replace overwrite an existing entry and
				// refresh its timestamp; replace returns -1 on failure, which gives false.
				long result = this.database.replace("lyrics", null, initialValues);
				this.database.setTransactionSuccessful();
				return result > 0L;
			} finally {
				this.database.endTransaction();
			}
		}
	}

	public final String[] load(String artist, String title) {
		if (this.database == null) {
			return null;
		} else {
			Cursor cr = this.database.query("lyrics", new String[] { "lyrics", "site" },
					"artist=? AND title=?", new String[] { artist, title }, null, null, null);
			String[] result = null;
			// Returns the lyrics text and the source name, or null when nothing is stored.
			if (cr.moveToFirst()) {
				result = new String[] { cr.getString(0), cr.getString(1) };
			}
			cr.close();
			return result;
		}
	}

}
