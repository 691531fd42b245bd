package com.rallabex.foobarcon.nowplaying;

/**
 * What the lyrics view tells its owner: lyrics found or gone, shown or hidden, a search running.
 */
interface LyricsListener {
	void onLyricsAvailable(boolean available);

	/**
	 * Enabled is whether the lyrics are shown, not whether any were found.
	 */
	void onLyricsEnabled(boolean enabled);

	void onLyricsSearching(boolean searching);
}
