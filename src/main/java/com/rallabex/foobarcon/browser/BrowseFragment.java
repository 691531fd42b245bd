package com.rallabex.foobarcon.browser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.base.RefreshFragment;
import com.rallabex.foobarcon.bookmark.BookmarkManager;
import com.rallabex.foobarcon.bookmark.BookmarkSelectCallback;
import com.rallabex.foobarcon.e.PageSelectedEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.dialog.ChoiceListener;
import com.rallabex.util.dialog.DialogWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONObject;

/**
 * The browser page: the player's folders one level at a time (BrowseTask), folders first, then
 * files in sortOrder; a long press starts the action mode (BrowserActionCallback).
 */
public class BrowseFragment extends RefreshFragment implements AdapterView.OnItemClickListener, BookmarkSelectCallback, ChoiceListener {
	/**
	 * In the order of the array browser_sort_orders; the ordinal is saved.
	 */
	enum SortOrder {
		/**
		 * Adding or reordering constants shifts the saved ordinals and the rows of the sort
		 * dialog.
		 */
		NAME_ASC, NAME_DESC, DATE_ASC, DATE_DESC, EXTENSION_ASC, EXTENSION_DESC
	}

	/**
	 * Upper-case extensions with the dot, e.g. ".MP3"; the player's lists are added by the first
	 * BrowseTask.
	 */
	static final HashSet<String> audioExtensions = new HashSet<>();
	static final HashSet<String> playlistExtensions = new HashSet<>();
	/**
	 * Fixed lists, unlike the audio and playlist sets, so images and documents are known before
	 * the player replies.
	 */
	private static final List<String> imageExtensions = Arrays.asList(".JPG", ".JPEG", ".PNG", ".GIF", ".BMP");
	private static final List<String> documentExtensions = Arrays.asList(".TXT", ".LOG", ".NFO");
	/**
	 * Locale.US keeps the digits and layout independent of the device locale.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Static, so it outlives this fragment once the lists are filled.
	 */
	static boolean extensionsLoaded;

	AbsListView listView;
	View emptyView;
	BaseActivity activity;
	/**
	 * Empty at the root; handleBackPressed relies on that to hand back to the activity.
	 */
	String path = "";
	/**
	 * The parent path from the last reply, which going up browses to.
	 */
	String parentPath = "";
	JSONObject json;
	final ArrayList<BrowserItem> entries = new ArrayList<>();
	final Stack<BrowserPosition> history = new Stack<>();
	final Object lock = new Object();
	FooRemoteClient controlClient;
	/**
	 * One-shot: the next load brings the selection back as an action mode.
	 */
	boolean restoreActionMode;
	SelectionActionMode selection;
	BookmarkManager bookmarks;
	/**
	 * The count of selected folders while the action mode is prepared.
	 */
	int folderCount;
	SortOrder sortOrder;
	/**
	 * This page's position in the pager: the tabs before it that are shown.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.browser, container, false);
		activity = (BaseActivity) getActivity();
		listView = (AbsListView) view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.empty);
		AppPrefs prefs = AppPrefs.getInstance();
		// With both tabs shown, the defaults, page is 2; hiding either tab gives 1.
		page = (prefs.getBoolean("preferences_show_playlist", true) ? 1 : 0) + (prefs.getBoolean("preferences_show_library", true) ? 1 : 0);
		BaseActivity.setListTag(listView, page);
		listView.setOnItemClickListener(this);
		initRefresh(view, listView);
		selection = new SelectionActionMode();
		selection.startSelection(activity, listView, new BrowserActionCallback(this));
		bookmarks = new BookmarkManager(activity, "bookmark_browser");
		// The saved ordinal indexes values(), so it must stay within the enum.
		sortOrder = SortOrder.values()[prefs.getInt("preferences_browser_sort_order", 0)];
		setHasOptionsMenu(true);
		// Mode 0 is the plain reload, also used by refresh, sorting and settings changes.
		new BrowseTask(this, 0).execute();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// While selecting, a tap changes the selection.
		if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
			selection.refreshActionMode();
			return;
		}
		// The list position indexes entries; item.index is the player's own numbering.
		BrowserItem item = entries.get(index);
		if (item.isFolder()) {
			new BrowseTask(this, index, (byte) 0).execute();
		} else if (isPlayableFile(item.name)) {
			// Opening a file plays it, so the state is refreshed too.
			BrowseTask task = new BrowseTask(this, 3);
			task.targetIndex = index;
			task.execute();
		} else if (isImageFile(item.name)) {
			// Images open through ImageListTask behind a progress dialog that cannot be cancelled;
			// other non-folder files do nothing on a tap.
			FooRemoteClient.executeTask(new ImageListTask(this, path + item.name, ProgressDialog.show(activity, null, getString(R.string.loading), true, false)));
		}
	}

	@Override
	public boolean handleBackPressed() {
		// Back goes up one folder; at the root it is left to the activity.
		if (path.length() == 0) {
			return true;
		}
		// Mode 1 is the step up, which browses to parentPath.
		new BrowseTask(this, 1).execute();
		return false;
	}

	@Override
	protected void refreshData() {
		new BrowseTask(this, 0).execute();
	}

	/**
	 * The settings may have changed (non-playable files hidden or shown): reload.
	 */
	public void onEvent(PayloadHolder e) {
		if (!(e.payload instanceof PanelFragment)) {
			new BrowseTask(this, 0).execute();
		}
	}

	public void onEvent(PageSelectedEvent e) {
		// Only the event for this page's own pager position restores its list.
		if (e.position == page) {
			activity.restoreListState(e.enabled, listView);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (!isDrawerOpen()) {
			inflater.inflate(R.menu.menu_browse, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_bookmark_select:
				bookmarks.showBookmarkDialog(this);
				return true;
			case R.id.menu_browse_sort:
				// The picked row comes back through onSelect(int) as the new sort order.
				new DialogWrapper(activity).setTitle(R.string.sort).setItems(R.array.browser_sort_orders, this).create().show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A bookmark was picked.
	 */
	@Override
	public void onSelect(String bookmark) {
		new BrowseTask(this, bookmark).execute();
	}

	/**
	 * A sort order was picked.
	 */
	@Override
	public void onSelect(int order) {
		// order is the dialog row, which matches the enum ordinal.
		sortOrder = SortOrder.values()[order];
		// Saved before the reload, so the next onCreateView starts with the same order.
		AppPrefs.getInstance().putInt("preferences_browser_sort_order", order);
		new BrowseTask(this, 0).execute();
	}

	/**
	 * Sends the action on the selected entries of the shown folder.
	 */
	void startLibraryAction(int actionId, PlaylistRequest request, List<Integer> selected) {
		FooRemoteClient.executeTask(new LibraryActionTask(this, actionId, request, selected));
	}

	/**
	 * Marks the extension lists as fetched; BrowseTask fills them from the player's reply.
	 */
	static void markExtensionsLoaded() {
		extensionsLoaded = true;
	}

	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		// A name without a dot matches no extension; for example "Song.Live.mp3" gives ".MP3".
		return dot >= 0 ? name.substring(dot).toUpperCase(Locale.US) : "";
	}

	/**
	 * The set starts empty and is filled by the first BrowseTask, so no file counts as audio
	 * before that.
	 */
	static boolean isAudioFile(String name) {
		return audioExtensions.contains(extensionOf(name));
	}

	static boolean isPlaylistFile(String name) {
		return playlistExtensions.contains(extensionOf(name));
	}

	static boolean isPlayableFile(String name) {
		return isAudioFile(name) || isPlaylistFile(name);
	}

	static boolean isImageFile(String name) {
		return imageExtensions.contains(extensionOf(name));
	}

	static boolean isDocumentFile(String name) {
		return documentExtensions.contains(extensionOf(name));
	}

	static boolean isPdfFile(String name) {
		return ".PDF".equals(extensionOf(name));
	}

	static void clearRestoreActionMode(BrowseFragment fragment) {
		fragment.restoreActionMode = false;
	}

	/**
	 * Resets the folder count before the action mode counts the selection again.
	 */
	static void resetFolderCount(BrowseFragment fragment) {
		fragment.folderCount = 0;
	}
}
