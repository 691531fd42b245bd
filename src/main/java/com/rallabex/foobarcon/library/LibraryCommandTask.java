/*
 * Runs a library menu command off the UI thread. It gets the controller session, lets the
 * command's operations send the request, and keeps whether the item loaded. Any Throwable is
 * caught and returned as the task result. onPostExecute therefore sees either null for success or
 * the error.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;
import com.rallabex.util.ValueCallback;

import java.io.IOException;

final class LibraryCommandTask extends ServiceAsyncTask
{
	public LibraryCommandTask(LibraryMenuCommand command,
					   ValueCallback<Boolean> result)
	{
		this.owner = command;
		this.callback = result;
	}
	
	@Override
	protected final Object runInBackground(Object... params)
	{
		return runCommand();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// Null means the sync finished; an I/O failure re-initialises the control layer, and any
		// other error is dropped silently. A failure still ends the busy state the command started.
		Throwable error = (Throwable) result;
		if (error != null) owner.callback.setBusy(owner, false);
		if (error == null)
		{
			if (callback != null) callback.onResult(loaded);
		}
		else if (error instanceof IOException)
		{
			UtilFooControl.setLoginError();
		}
		else if (error instanceof OutOfMemoryError)
		{
			Utils.showToastResource(owner.activity, R.string.not_enough_memory);
		}
	}
	
	private Throwable runCommand()
	{
		try
		{
			final FooRemoteClient session = FooControlService.getController();
			// A missing controller is reported as an IOException, so onPostExecute takes the
			// login-error path.
			if (session == null) return new IOException();
			// loaded is written on the background thread and read in onPostExecute.
			loaded = owner.callback.send(owner, session);
			return null;
		}
		catch (Throwable e)
		{
			// Catching Throwable also captures errors such as OutOfMemoryError, which
			// onPostExecute checks for.
			return e;
		}
	}
	
	final LibraryMenuCommand owner;
	private final ValueCallback<Boolean> callback;
	
	private boolean loaded;
}
