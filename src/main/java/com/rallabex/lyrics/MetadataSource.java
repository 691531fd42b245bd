/*
 * Reads the current track's lyrics fields through the remote client's title formatting.
 */
package com.rallabex.lyrics;

import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.util.Utils;

import org.json.JSONArray;

public final class MetadataSource implements LyricsSource {
	@Override
	public final String fetchLyrics(String artist, String title) {
		try {
			FooRemoteClient client = FooControlService.getController();
			if(client == null) {
				return null;
			}
			String lyricsJson = client.formatTitles("%LYRICS%|%UNSYNCEDLYRICS%|%UNSYNCED LYRICS%");
			if(lyricsJson != null) {
				JSONArray arr = new JSONArray(lyricsJson);
				for(int i = 0; i < arr.length(); i++) {
					String lyrics = arr.getString(i);
					// The first entry that is non-empty and not "?" is used, unescaped and with
					// "__" turned into newlines; no controller, no such entry or any error gives
					// null.
					if(!TextUtils.isEmpty(lyrics) && !"?".equals(lyrics)) {
						return Utils.unescape(lyrics).replaceAll("__", "\n");
					}
				}
			}
		} catch(Exception ignored) {
		}
		return null;
	}

	@Override
	public final String getName() {
		return "Metadata";
	}

}
