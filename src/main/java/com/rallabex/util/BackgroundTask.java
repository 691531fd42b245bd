package com.rallabex.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread; progress, the result or the cancellation reach
 * onProgressUpdate, onPostExecute or onCancelled on the thread that loaded this class (the UI
 * thread).
 */
public abstract class BackgroundTask {
	/** Runs tasks side by side. */
	public static final Executor threadPoolExecutor = Executors.newCachedThreadPool();
	/** Runs tasks one after another; execute(Object...) uses it. */
	private static final Executor serialExecutor = new SerialExecutor((byte) 0);
	private static final TaskHandler handler = new TaskHandler((byte) 0);

	private final WorkerCallable<Object, Object> worker = new TaskCallable(this);
	private final TaskFuture future = new TaskFuture(this, worker);
	/**
	 * While false, deliverResult posts the result itself, which covers a task cancelled before its
	 * work ran.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private volatile boolean cancelled;

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onProgressUpdate(Object... values) {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public final BackgroundTask execute(Object... params) {
		return execute(serialExecutor, params);
	}

	public final BackgroundTask execute(Executor executor, Object... params) {
		onPreExecute();
		// Set before the hand-off to the executor, which makes them visible to the worker thread.
		worker.params = params;
		// The work runs at most once; a finished future ignores being run again.
		executor.execute(future);
		return this;
	}

	/**
	 * Interrupts the running work; onCancelled follows instead of onPostExecute.
	 */
	public final boolean cancel() {
		// Set first, so a result still queued for the handler ends in onCancelled.
		cancelled = true;
		return future.cancel(true);
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	protected final void publishProgress(Object... values) {
		// Code 2 is progress and 1 a result; progress after a cancel is dropped.
		if (!isCancelled()) handler.obtainMessage(2, new TaskResult<Object>(this, values)).sendToTarget();
	}

	final Object postResult(Object result) {
		handler.obtainMessage(1, new TaskResult<Object>(this, result)).sendToTarget();
		return result;
	}

	/**
	 * Called when the future ends; a task cancelled before it ran posts here.
	 */
	final void deliverResult(Object result) {
		if (!taskInvoked.get()) postResult(result);
	}

	final void finish(Object result) {
		// Runs on the handler's thread; a cancel at any point before this wins over the result.
		if (isCancelled()) onCancelled();
		else onPostExecute(result);
	}
}
