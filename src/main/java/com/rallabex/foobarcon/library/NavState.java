package com.rallabex.foobarcon.library;

/**
 * Used to save the view state when navigating the folder browser. This allows for fast
 * backwards movement rather than having to refetch data.
 */
final class NavState
{
	final FolderLibraryPage owner;
	int firstVisible;
	int position;
	int top;

	/**
	 * Argument order is firstVisible, top, position, which differs from the field order.
	 */
	NavState(FolderLibraryPage owner, int firstVisible, int top, int position)
	{
		this.owner = owner;
		this.firstVisible = firstVisible;
		this.top = top;
		this.position = position;
	}
}
