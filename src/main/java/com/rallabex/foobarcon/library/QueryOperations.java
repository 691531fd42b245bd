package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;

/**
 * Per-command hooks for enabling, checking and syncing a library menu command.
 */
public interface QueryOperations
{
	void setEnabled(LibraryMenuCommand command, boolean enabled);
	
	void setChecked(LibraryMenuCommand command, boolean checked);
	
	boolean isEnabled(LibraryMenuCommand command);
	
	/**
	 * Returns whether the item loaded; the connect task hands this value to its callback.
	 */
	boolean syncItem(LibraryMenuCommand command, FooRemoteClient session);
}
