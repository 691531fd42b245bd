package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;

/**
 * Per-command hooks for preparing, sending and reporting a library menu command.
 */
public interface QueryOperations
{
	void setBusy(LibraryMenuCommand command, boolean busy);
	
	void onDone(LibraryMenuCommand command, boolean result);
	
	boolean prepare(LibraryMenuCommand command);
	
	/**
	 * Returns whether the item loaded; the command task hands this value to its callback.
	 */
	boolean send(LibraryMenuCommand command, FooRemoteClient session);
}
