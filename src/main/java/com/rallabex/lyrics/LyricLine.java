/*
 * One lyric line with its time in hundredths of a second, or -1 when untimed; lines sort by
 * ascending time.
 */
package com.rallabex.lyrics;

public final class LyricLine implements Comparable {
	public int time;
	public String text;

	@Override
	public final int compareTo(Object another) {
		LyricLine other = (LyricLine)another;
		return this.time - other.time;
	}

	public LyricLine(int time, String text) {
		this.time = time;
		this.text = text;
	}

	public LyricLine(String text) {
		this.time = -1;
		this.text = text;
	}
	
}
