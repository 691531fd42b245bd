/*
 * Public entry point for lyrics. The constructor starts a background thread, and fetchOnline,
 * which checks the cache first, and refetch, which skips it, forward to that thread. parseLyrics
 * turns raw text into sorted lines for both cached and fresh results.
 */
package com.rallabex.lyrics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsManager {
	LyricsThread thread = new LyricsThread(this, "lyrics");

	/**
	 * The order of this array is the order in which sources are tried; setSources replaces it, and
	 * each search reads the array set when it runs.
	 */
	String[] sources = new String[] {
		"Metadata",
		"MiniLyrics",
		"TtPlayer",
		"Wikia",
		"Lrc123"
	};
	
	public LyricsManager() {
		this.thread.start();
	}

	public final void setSources(String[] sources) {
		this.sources = sources;
	}

	public final void fetchOnline(Activity activity, String artist, 
			String title, LyricsCallback callback) {
		this.thread.fetchOnline(activity, artist, title, callback);
	}

	public final void refetch(Activity activity, String artist, 
			String title, LyricsCallback callback) {
		this.thread.refetch(activity, artist, title, callback);
	}

	private static Pattern timeTagPattern;
	private static Pattern offsetTagPattern;

	static LyricsResult parseLyrics(String lyrics, String source) {
		if(timeTagPattern == null) {
			timeTagPattern = Pattern.compile("\\s*\\[\\s*(\\d{2}):(\\d{2})(?:\\.(\\d{2}))?\\s*\\]",
                    Pattern.MULTILINE);
		}
		if(offsetTagPattern == null) {
			offsetTagPattern = Pattern.compile("^\\s*\\[\\s*offset\\s*:\\s*(-?\\d+)\\s*\\]", 
                    Pattern.MULTILINE);
		}
		LyricsResult result = new LyricsResult();
		result.source = source;
		int offset = 0;
		ArrayList<Integer> ticks = new ArrayList<>();
		Matcher offsetMatcher = offsetTagPattern.matcher(lyrics);
		if(offsetMatcher.find()) {
			// The offset tag is read as milliseconds and divided by 10 to match the tick unit;
			// [offset:500] subtracts 50, moving lines earlier.
			offset = Integer.parseInt(offsetMatcher.group(1)) / 10;
		}
		for(String line: lyrics.split("\\r?\\n")) {
			try {
				int pos;
				ticks.clear();
				Matcher tm = timeTagPattern.matcher(line);
				pos = -1;
				while(tm.find()) {
					// For [01:02.50] the tick is 1*6000 + 2*100 + 50 = 6250, or 6200 with offset
					// 50; values below 0 clamp to 0.
					int min = Integer.parseInt(tm.group(1));
					int sec = Integer.parseInt(tm.group(2));
					int hundredths = tm.group(3) != null ? Integer.parseInt(tm.group(3)) : 0;
					// time in hundredths of a second, shifted by the offset tag
					ticks.add(Math.max(min * 6000 + sec * 100 + hundredths - offset, 0));
					pos = tm.end();
				}
				// The text after the last tag gets one line per tag, so [00:10][00:20]Hi gives two
				// lines; lines without tags are skipped here.
				if(pos >= 0) {
					String text = line.substring(pos).trim();
					for(int tick: ticks) {
						result.lines.add(new LyricLine(tick, text));
					}
				}
			} catch(Exception ignored) {
			}
		}
		// When no line is timed, every line becomes an untimed entry, and the stable sort keeps
		// their order.
		if(result.lines.size() == 0) {
			for(String line: lyrics.split("\\r?\\n")) {
				result.lines.add(new LyricLine(line.trim()));
			}
		}
		Collections.sort(result.lines);
		return result;
	}
	
}
