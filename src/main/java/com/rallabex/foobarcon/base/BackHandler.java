package com.rallabex.foobarcon.base;

/**
 * Lets a page or panel handle the back key first.
 */
public interface BackHandler
{
	/**
	 * Returns true when nothing was left to close here, so the back press may go on; false when
	 * it was used here.
	 */
	boolean handleBackPressed();
}
