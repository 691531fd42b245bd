/*
 * Pairs a playlist index with its name for the folder browser, and toString returns that name for
 * display.
 */
package com.rallabex.foobarcon.library;

/**
 * Playlist target chosen in the folder browser
 */
final class FolderPlaylistTarget
{
	final FolderLibraryPage owner;
	String text;
	int index = -1;

	FolderPlaylistTarget(FolderLibraryPage owner, int index, String text)
	{
		this.owner = owner;
		this.index = index;
		this.text = text;
	}

	@Override
	public final String toString()
	{
		return text;
	}
}
