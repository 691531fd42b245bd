/*
 * A chained builder for PlaylistRequest: each setter returns this, so calls can chain before
 * build. index stays -1 and name and path stay null unless they are set.
 */
package com.rallabex.foobarcon.browser;

final class PlaylistOptions {
	String path;
	int index = -1;
	boolean recursive;
	int mode;
	String name;

	public final PlaylistOptions setRecursive(boolean recursive) {
		this.recursive = recursive;
		return this;
	}

	public final PlaylistOptions setMode(int mode) {
		this.mode = mode;
		return this;
	}

	public final PlaylistOptions setIndexName(int index, String name) {
		this.index = index;
		this.name = name;
		return this;
	}

	public final PlaylistOptions setPath(String path) {
		this.path = path;
		return this;
	}

	public final PlaylistRequest build() {
		return new PlaylistRequest(this);
	}
}
