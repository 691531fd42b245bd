package com.rallabex.foobarcon.library;

import android.widget.Filter;

/**
 * For listener for end of filter action
 */
final class FilterDoneListener implements Filter.FilterListener
{
	final LibraryListController controller;

	FilterDoneListener(LibraryListController controller)
	{
		this.controller = controller;
	}

	/**
	 * Called when filter is done
	 *
	 * @param count Final result count
	 */
	@Override
	public final void onFilterComplete(int count)
	{
		// Shows the filtered row count in the subtitle.
		LibraryListController.showCount(controller, count);
	}
}
