/*
 * Shows Utils.toast about once a second until the measured time passes six seconds. Each pass adds
 * the wall time of show plus a sleep of at least 1000 ms, so it ends after about six shows.
 */
package com.rallabex.util;

import android.util.Log;

class ToastRepeater extends Thread {

	long duration = 6000;
	long elapsed = 0;

	@Override
	public final void run() {
		try {
			while (elapsed <= duration) {
				long start = System.currentTimeMillis();
				Utils.toast.show();
				sleep(1000);
				long end = System.currentTimeMillis();
				elapsed += end - start;
			}
		} catch (Exception e) {
			// Any failure, including an interrupted sleep, ends the loop and is only logged.
			Log.e("Util", e.toString());
		}

	}
}
