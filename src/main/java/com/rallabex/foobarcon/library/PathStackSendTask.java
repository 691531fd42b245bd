/*
 * Client task that passes the controller's path stack to the remote client through setQueries,
 * then calls finishRequest once that call returns.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Client task that sends the controller's path stack
 */
final class PathStackSendTask extends SimpleTask
{
	final LibraryListController controller;

	PathStackSendTask(LibraryListController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void apply(FooRemoteClient client)
	{
		LibraryListController.sendPathStack(controller, client);

		FooControlService.finishRequest();
	}
}
