/*
 * Creates the lyrics cache database at version 2; the unique artist and title constraint is what
 * lets LyricsCache.save replace entries.
 */
package com.rallabex.lyrics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class LyricsDbHelper extends SQLiteOpenHelper {
	LyricsDbHelper(Context context) {
		super(context, "lyrics.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table lyrics (_id integer primary key autoincrement, artist text not null, title text not null, lyrics text not null, site text, timestamp integer, unique(artist,title));");
        db.execSQL("CREATE INDEX at ON lyrics (artist, title)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("LyricsDb", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
		// Any version change drops the table, so all cached lyrics are lost and must be fetched
		// again.
		db.execSQL("DROP TABLE IF EXISTS lyrics");
		onCreate(db);
	}

}
