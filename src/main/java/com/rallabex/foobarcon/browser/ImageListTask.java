package com.rallabex.foobarcon.browser;

import android.app.ProgressDialog;
import android.content.Intent;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.imageviewer.ImageViewerActivity;
import com.rallabex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs execute on a worker via ServiceTask, then handleResult with its result; urls and paths are
 * filled in step so index i of one matches index i of the other.
 */
final class ImageListTask extends ServiceTask {
	final BrowseFragment fragment;
	final String selectFile;
	final ProgressDialog progressDialog;
	List<String> urls = new ArrayList<>();
	List<String> paths = new ArrayList<>();

	ImageListTask(BrowseFragment fragment, String selectFile, ProgressDialog progressDialog) {
		this.fragment = fragment;
		this.selectFile = selectFile;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void handleResult(Object result) {
		Boolean success = (Boolean) result;
		// A null result is treated like false, so any failed or empty fetch ends in the error
		// toast instead of an empty viewer.
		if (success == null || !success) {
			Utils.showToastResource(fragment.activity, R.string.image_load_error);
		} else {
			Intent intent = new Intent(fragment.activity, ImageViewerActivity.class);
			intent.putExtra("url_list", urls.toArray(new String[urls.size()]));
			intent.putExtra("path_list", paths.toArray(new String[paths.size()]));
			intent.putExtra("select_file", selectFile);
			fragment.startActivity(intent);
		}
		// Dismissed on both outcomes; an exception from dismissing is swallowed so it cannot abort
		// the callback.
		try {
			progressDialog.dismiss();
		} catch (Exception ignored) {
		}
	}

	@Override
	public final Object execute(FooRemoteClient client) {
		for (BrowserItem item : fragment.entries) {
			if (BrowseFragment.isImageFile(item.name)) {
				String path = fragment.path + item.name;
				String url = client.getImage(path);
				// A reply starting with "no" is skipped, so only images the host returned a link
				// for reach the viewer.
				if (!url.startsWith("no")) {
					urls.add(client.getHost() + url.trim());
					paths.add(path);
				}
			}
		}
		// False when no image yielded a link, which handleResult shows as a load error.
		return urls.size() > 0;
	}
}
