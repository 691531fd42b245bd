/*
 * Static entry points for the now-playing screen. Documents and images both go through a
 * ViewerLoadCallback queued on FooRemoteClient and differ only in its images flag; the search menu
 * starts a SearchTask in online mode.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooRemoteClient;

public final class NowPlayingHelper {
	public static void showDocuments(Activity activity) {
		launchViewer(activity, false);
	}

	public static void showImages(Activity activity) {
		launchViewer(activity, true);
	}

	private static void launchViewer(Activity activity, boolean images) {
		FooRemoteClient.executeTask(new ViewerLoadCallback(images, activity));
	}

	public static void showSearchMenu(Context activity, String artist, String album, String title, String filePath) {
		SearchTask task = new SearchTask(activity, true, artist, album,
				title, filePath);
		task.startSearch();
	}
}
