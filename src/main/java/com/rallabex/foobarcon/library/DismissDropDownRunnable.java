/*
 * Closes the drop-down of the given auto-complete field when run; QueryStepListener posts it after
 * inserting a step.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.view.AutoComplete;

final class DismissDropDownRunnable implements Runnable
{
	final QueryStepListener listener;
	final AutoComplete view;
	
	DismissDropDownRunnable(QueryStepListener listener, AutoComplete edit)
	{
		this.listener = listener;
		view = edit;
	}
	
	@Override
	public final void run()
	{
		view.dismissDropDown();
	}
}
