/*
 * Runs the owner's doInBackground on a worker thread after marking the task as invoked and setting
 * the thread priority. It passes the result through owner.postResult.
 */
package com.rallabex.util;

class TaskCallable extends WorkerCallable<Object, Object> {

	final BackgroundTask owner;

	TaskCallable(BackgroundTask owner) {
		super((byte) 0);
		this.owner = owner;
	}

	@Override
	public final Object call() {
		this.owner.taskInvoked.set(true);
		android.os.Process.setThreadPriority(13);
		return this.owner.postResult(this.owner.doInBackground());
	}

}
