package com.rallabex.foobarcon.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.rallabex.foobarcon.view.AbsListViewCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public abstract class AlbumArtAdapter extends BaseAdapter {

	protected AbsListView listView;
	protected AbsListViewCompat host;

	String artCommand;
	/**
	 * Display options shared by every album-art load. AlbumArtDisplayer decides per view
	 * whether a finished bitmap is still shown.
	 */
	final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.resetViewBeforeLoading().cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new AlbumArtDisplayer(this))
			.build();

	final ImageLoader loader = ImageLoader.getInstance();
	/**
	 * urlCache maps item id to resolved art URL. tasks holds one running task per ImageView.
	 * viewsByPosition holds views bound since the last scroll callback.
	 */
	SparseArray<String> urlCache = new SparseArray<String>();
	HashMap<ImageView, AlbumArtTask> tasks = new HashMap<ImageView, AlbumArtTask>();
	SparseArray<ImageView> viewsByPosition = new SparseArray<ImageView>();
	boolean gridMode;
	boolean scrolling;
	int firstVisible, lastVisible;
	boolean reloading = false;

	private boolean active = true;
	private Handler handler = new DelayHandler(this);

	/**
	 * Guards scrolling. Background tasks wait on it while a grid flings.
	 */
	final Object lock = new Object();
	boolean serverError;
	SparseArray<PendingView> pendingLoads = new SparseArray<PendingView>();

	public final void bindHost(AbsListViewCompat listView, String artCommand) {
		host = listView;
		bindList(host.getAbsListView(), artCommand);
	}

	public final void bindList(AbsListView listView, String artCommand) {
		if (listView == null) {
			return;
		}
		this.listView = listView;
		this.artCommand = artCommand;
		// Drops work tied to the previous list before it is rebound.
		cancelAll();
		gridMode = listView instanceof GridView;
		// The loader's scroll wrapper forwards events to ScrollListener, which starts art loads
		// for visible rows.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				loader, false, gridMode, new ScrollListener(this));
		this.listView.setOnScrollListener(listener);
	}

	/**
	 * Called in getView so to set album art
	 * 
	 * @param imageView
	 * @param position
	 */
	protected final void attachView(ImageView imageView, int position) {
		// With no art command no art can be fetched, so the image is hidden.
		if (artCommand == null) {
			imageView.setVisibility(View.GONE);
		} else {
			// Only recorded here. The actual load starts in the next onScroll for visible
			// positions.
			viewsByPosition.put(position, imageView);
		}
	}

	public static void cancelLoads(AbsListView listView) {
		if (listView == null) {
			return;
		}
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter instanceof AlbumArtAdapter) {
			((AlbumArtAdapter) adapter).cancelAll();
		}
	}

	public void cancelAll() {
		for (int i = 0; i < pendingLoads.size(); i++) {
			PendingView pending = pendingLoads.valueAt(i);
			if (pending != null) {
				// Loads that already finished need no cancel call on the loader.
				if (!pending.loaded) {
					loader.cancelDisplayTask(pending.view);
				}
			}
		}
		pendingLoads.clear();
		Iterator<Entry<ImageView, AlbumArtTask>> it = tasks.entrySet()
				.iterator();
		while (it.hasNext()) {
			AlbumArtTask task = it.next().getValue();
			task.cancel();
			loader.cancelDisplayTask(task.imageView);
		}
		tasks.clear();
		urlCache.clear();
		viewsByPosition.clear();
	}

	/**
	 * Caller reload the visible items
	 */
	public final void reload() {
		urlCache.clear();
		// reloading stays true until DelayHandler clears it 500 ms later, so art loaded meanwhile
		// is shown without animation and placeholders are skipped.
		this.reloading = true;
		// Restarts the 500 ms window if reload is called repeatedly.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 500);
	}

}
