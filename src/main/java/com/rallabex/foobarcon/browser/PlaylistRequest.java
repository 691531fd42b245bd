package com.rallabex.foobarcon.browser;

/**
 * The options of one browser action, built by PlaylistOptions; index is -1 unless a target
 * playlist was picked.
 */
final class PlaylistRequest {
	final String path;
	final int index;
	final boolean recursive;
	final int mode;
	final String name;

	/**
	 * Copies the options, so later changes to them do not reach an action already built.
	 */
	PlaylistRequest(PlaylistOptions options) {
		path = options.path;
		index = options.index;
		recursive = options.recursive;
		mode = options.mode;
		name = options.name;
	}
}
