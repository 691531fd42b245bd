/*
 * Fetches the images or documents for the current track from the remote client and shows them.
 * execute parses the reply into matching paths and urls arrays. handleResult then starts
 * ImageViewerActivity with both arrays, or shows a chooser of file names that
 * DocumentChooserListener handles, or shows a toast when nothing came back.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.imageviewer.ImageViewerActivity;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;

import java.io.File;

final class ViewerLoadCallback extends ServiceTask {
	final boolean isImages;
	final Activity activity;
	String[] urls;
	String[] paths;
	ViewerLoadCallback(boolean images, Activity activity) {
		isImages = images;
		this.activity = activity;
	}

	@Override public Object execute(FooRemoteClient client) {
		String ret = isImages? client.getImages() : client.getFiles();
		// A reply starting with "no" means there is nothing to show.
		if (ret.startsWith("no"))
			return false;

		// The response alternates path lines and URL lines.
		String[] lines = ret.split("\n");
		urls = new String[lines.length / 2];
		paths = new String[lines.length / 2];
		int cnt = 0, urlIndex = 0, pathIndex = 0;
		for (String line : lines) {
			// Even lines (0, 2, …) are paths and odd lines are URLs; with 5 lines both arrays hold
			// 2 and the last path is dropped.
			if ((cnt++ & 1) == 1) {
				if (urlIndex < urls.length) {
					// Image URLs get the client's host prefixed; document URLs are used as they
					// are.
					urls[urlIndex++] = isImages? (client.getHost() + line) : line;
				}
			} else if (pathIndex < paths.length) {
				paths[pathIndex++] = line;
			}
		}
		return true;
	}

	@Override public void handleResult(Object obj) {
		Boolean success = (Boolean) obj;
		if (isImages) {
			if (success != null && success) {
				Intent intent = new Intent(activity, ImageViewerActivity.class);
				intent.putExtra("url_list", urls);
				intent.putExtra("path_list", paths);
				activity.startActivity(intent);
			} else {
				Utils.showToastResource(activity, R.string.no_other_images);
			}
		} else {
			if (success != null && success) {
				for (int i = 0; i < paths.length; i++) {
					// Backslashes become slashes before the last component is taken, so
					// "C:\Music\a.pdf" becomes "a.pdf". These names replace paths, which
					// DocumentChooserListener later reads.
					paths[i] = new File(paths[i].replaceAll("\\\\", "/")).getName();
				}
				Dialog dialog = new DialogWrapper(activity).
					setTitle("Select a file to view").
					setItemsArray(paths).
					setItemCallback(new DocumentChooserListener(this)).
					create();
				dialog.show();
			} else {
				Utils.showToastResource(activity, R.string.no_other_docs);
			}
		}
	}
}
