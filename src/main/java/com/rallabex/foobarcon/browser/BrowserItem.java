/*
 * Holds one entry of a folder listing and chooses its icon. A size string ending in "B" marks a
 * file; anything else is a folder. The extension is the text after the last dot, so "song.flac"
 * gives "flac" and "README" gives "". getIconResId sets iconResolved for folders and for the
 * plain-file fallback, and isTinted reports that flag, so tinting reflects only icons already
 * requested.
 */
package com.rallabex.foobarcon.browser;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.IconItem;

import java.util.Date;

final class BrowserItem implements IconItem {
	final String path;
	final String name;
	private final String size;
	private final boolean isFolder;
	final String extension;
	final Date modified;
	/**
	 * The position in the server's browse array, unchanged by filtering and sorting.
	 */
	final int index;
	private boolean iconResolved;
	final BrowseFragment owner;

	BrowserItem(BrowseFragment owner, String name, String path, String size, Date modified, int index) {
		this.owner = owner;
		this.path = path;
		this.name = name;
		this.size = size;
		this.modified = modified;
		this.index = index;
		this.isFolder = !size.endsWith("B");
		int dotIndex = this.name.lastIndexOf('.');
		this.extension = (dotIndex >= 0 ? this.name.substring(dotIndex + 1) : "");
	}

	final boolean isFolder() {
		return isFolder;
	}

	@Override
	public final int getIconResId() {
		if (isFolder) {
			iconResolved = true;
			return R.drawable.ic_folder;
		}
		if (BrowseFragment.isAudioFile(name)) {
			return R.drawable.ic_file_audio;
		}
		if (BrowseFragment.isPlaylistFile(name)) {
			return R.drawable.ic_file_playlist;
		}
		if (BrowseFragment.isImageFile(name)) {
			return R.drawable.ic_file_image;
		}
		if (BrowseFragment.isDocumentFile(name)) {
			return R.drawable.ic_file_text;
		}
		if (BrowseFragment.isPdfFile(name)) {
			return R.drawable.ic_file_pdf;
		}
		iconResolved = true;
		return R.drawable.ic_file_normal;
	}

	@Override
	public final boolean isTinted() {
		return iconResolved;
	}

	@Override
	public final String toString() {
		return name;
	}
}
