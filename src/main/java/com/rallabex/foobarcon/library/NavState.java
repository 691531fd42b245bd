package com.rallabex.foobarcon.library;

/**
 * Used to save the view state when navigating the folder browser. This allows for fast
 * backwards movement rather than having to refetch data.
 */
final class NavState
{
	final FolderLibraryPage owner;
	int index;
	int position;
	int top;

	/**
	 * Argument order is index, top, position, which differs from the field order.
	 */
	NavState(FolderLibraryPage owner, int index, int top, int position)
	{
		this.owner = owner;
		this.index = index;
		this.top = top;
		this.position = position;
	}
}
