/*
 * Wraps one folder-browser entry string. A first character of '0' marks a folder, and that first
 * character is always stripped from the shown name. Names ending in a cue, m3u, m3u8 or fpl
 * extension, in any case, are flagged as playlists, and the flags pick the icon.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.IconItem;

import java.util.regex.Pattern;

/**
 * Folder browser item
 */
final class LibraryItem implements IconItem
{
	final FolderLibraryPage owner;
	boolean isFolderFlag;
	boolean isPlaylist;
	String name;
	Pattern playlistPattern;

	LibraryItem(FolderLibraryPage owner, String name)
	{
		this.owner = owner;
		playlistPattern = Pattern.compile("\\.(cue|m3u|m3u8|fpl)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		// leading "0" marks a folder
		isFolderFlag = name.startsWith("0");
		// substring(1) throws on an empty string, so each entry needs its prefix character;
		// "0Music" becomes the folder "Music".
		this.name = name.substring(1);
		if (playlistPattern.matcher(this.name).find())
			isPlaylist = true;
	}

	/**
	 * Change icon for files vs folders in browser
	 * @return Drawable identifier
	 */
	@Override
	public final int getIconResId()
	{
		// The folder flag is checked first, so it wins over the playlist flag.
		if (isFolderFlag)
			return R.drawable.ic_folder;
		else if (isPlaylist)
			return R.drawable.ic_file_playlist;
		else
			return R.drawable.ic_file_audio;
	}

	@Override
	public final boolean isTinted()
	{
		return isFolderFlag;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
