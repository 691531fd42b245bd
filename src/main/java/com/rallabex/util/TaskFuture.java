/*
 * Wraps the task callable. When it completes, the result is handed to the owner's deliverResult.
 * Cancellation delivers null, and failures inside doInBackground are rethrown as RuntimeException.
 */
package com.rallabex.util;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask<Object> {

	final BackgroundTask owner;

	TaskFuture(BackgroundTask owner, Callable callable) {
		super(callable);
		this.owner = owner;
	}

	@Override
	protected final void done() {
		try {
			Object result = get();
			this.owner.deliverResult(result);
		} catch (InterruptedException e) {
			// Interruption is only logged, and no result is delivered.
			Log.w("ATask", e);
		} catch (ExecutionException e) {
			throw new RuntimeException(
					"An error occured while executing doInBackground()",
					e.getCause());
		} catch (CancellationException e) {
			this.owner.deliverResult(null);
		} catch (Throwable t) {
			throw new RuntimeException(
					"An error occured while executing doInBackground()", t);
		}
	}

}
