/*
 * One lyrics provider: fetchLyrics returns text or null, and getName labels results and cache
 * entries.
 */
package com.rallabex.lyrics;

interface LyricsSource {
	String fetchLyrics(String artist, String title);
	String getName();
}
