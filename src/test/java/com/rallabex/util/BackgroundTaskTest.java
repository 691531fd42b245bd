/*
 * Checks BackgroundTask's threading contract under Robolectric. doInBackground must run on a
 * worker thread, while progress and the result reach the main looper's thread in order. A task
 * cancelled while running or still queued must report onCancelled instead of onPostExecute.
 * Callbacks posted to the main looper run only when the test idles it, so each test polls through
 * waitForCalls. Both the worker and the main thread append to the shared calls list.
 */
package com.rallabex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
	/**
	 * Synchronized because doInBackground appends from the worker thread while the callbacks
	 * append from the main thread.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Written on the worker and read afterwards by the test thread, hence volatile.
	 */
	private volatile Thread workerThread;

	/** Runs the main looper until the calls list holds the expected number of entries. */
	private void waitForCalls(int count) throws InterruptedException {
		// The 5 s deadline lets a task that never reports fail on the following assertion instead
		// of hanging the test.
		long end = System.currentTimeMillis() + 5000;
		while (calls.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Runs whatever the task has posted to the main looper, so callbacks only happen
			// inside this call on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void runsOffTheMainThreadAndDeliversProgressAndResult() throws InterruptedException {
		new BackgroundTask() {
			@Override
			protected void onPreExecute() {
				calls.add("pre");
			}

			@Override
			protected Object doInBackground() {
				workerThread = Thread.currentThread();
				// Called from the worker; the expected order puts its callback after pre and
				// before post.
				publishProgress("half");
				return "done";
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				calls.add("progress " + values[0]);
			}

			@Override
			protected void onPostExecute(Object result) {
				assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
				calls.add("post " + result);
			}
		}.execute();

		// Three entries: pre, one progress and post.
		waitForCalls(3);
		assertEquals("[pre, progress half, post done]", calls.toString());
		// Proves doInBackground ran on a thread other than the main looper's.
		assertNotSame(Looper.getMainLooper().getThread(), workerThread);
	}

	@Test
	public void cancelledTaskReportsTheCancellationInsteadOfTheResult() throws InterruptedException {
		// started tells the test that the worker is inside doInBackground; release holds it there
		// until cancel has been called, so the cancellation lands mid-run.
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		BackgroundTask task = new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				started.countDown();
				try {
					// An InterruptedException only ends the wait early; the method still goes on
					// to its return.
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return isCancelled() ? null : "done";
			}

			@Override
			protected void onPostExecute(Object result) {
				calls.add("post " + result);
			}

			@Override
			protected void onCancelled() {
				calls.add("cancelled");
			}
		};
		task.execute(BackgroundTask.threadPoolExecutor);
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertFalse(task.isCancelled());
		task.cancel();
		release.countDown();

		waitForCalls(1);
		// After the first entry arrives, the test waits and idles once more so that a late
		// onPostExecute would also reach the list and fail the equality check.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cancelled]", calls.toString());
		assertTrue(task.isCancelled());
	}

	@Test
	public void taskCancelledBeforeItRunsStillReportsTheCancellation() throws InterruptedException {
		final CountDownLatch block = new CountDownLatch(1);
		// occupies the serial executor, so the next task waits in its queue
		new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				try {
					block.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// Returning null is fine because this task overrides no result callback.
				return null;
			}
		}.execute();
		BackgroundTask waiting = new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				calls.add("ran");
				return null;
			}

			@Override
			protected void onCancelled() {
				calls.add("cancelled");
			}
		};
		waiting.execute();
		// Cancelled while the blocker still holds the serial executor, so its doInBackground has
		// not started.
		waiting.cancel();
		block.countDown();

		waitForCalls(1);
		// "ran" must be absent: a task cancelled in the queue never runs doInBackground but still
		// gets onCancelled.
		assertEquals("[cancelled]", calls.toString());
	}
}
