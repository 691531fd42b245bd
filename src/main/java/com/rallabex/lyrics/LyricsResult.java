/*
 * Parsed lyric lines in time order, plus the name of their source.
 */
package com.rallabex.lyrics;

import java.util.ArrayList;

public final class LyricsResult {
	public ArrayList<LyricLine> lines = new ArrayList<>();
	public String source;
}
