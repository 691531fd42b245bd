package com.rallabex.foobarcon.browser;

import static com.rallabex.foobarcon.StandInSupport.findList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.bookmark.BookmarkManager;
import com.rallabex.foobarcon.imageviewer.ImageViewerActivity;
import com.rallabex.foobarcon.playlist.PLData;
import com.rallabex.foobarcon.view.TouchImageView;
import com.rallabex.util.AppPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * Set by open(); null before it, so any helper used earlier fails with a NullPointerException.
	 */
	BrowseFragment tab;

	@Test public void browsesFoldersUpAndByBookmarkSortedAndFiltered() {
		// Added before launch, so the bookmark list holds it as its only entry, which pick(0)
		// chooses near the end.
		new BookmarkManager(support.app, "bookmark_browser").add("D:\\Audio\\Blues\\");
		open();
		assertEquals(Arrays.asList("C:", "D:"), rows());
		assertEquals("C:", ((TextView) tab.listView.getChildAt(0).findViewById(R.id.title)).getText().toString());
		tap("C:");
		tap("Music");
		assertEquals(Arrays.asList("Classical", "Pop", "Rock"), rows());
		tap("Pop");
		tap("Mira Sol");
		assertEquals("C:\\Music\\Pop\\Mira Sol\\", tab.path);
		assertEquals(Arrays.asList("Low Tide", "Paper Suns"), rows());

		// sort by date: Paper Suns (2016) before Low Tide (2017); kept for the next load
		option(R.id.menu_browse_sort);
		// The dialog's third entry; the saved preference holds the same index, 2.
		load(() -> pick(2));
		assertEquals(Arrays.asList("Paper Suns", "Low Tide"), rows());
		assertEquals(2, AppPrefs.getInstance().getInt("preferences_browser_sort_order", 0));

		// up one folder, then back in: the sort order stays
		load(() -> assertFalse(tab.handleBackPressed()));
		assertEquals("C:\\Music\\Pop\\", tab.path);
		tap("Mira Sol");
		tap("Low Tide");
		assertEquals(Arrays.asList("01 Low Tide.mp3", "02 Undertow.mp3", "03 Moon Pull.mp3", "04 Shoreline.mp3", "cover.png"), rows());

		// a song plays, the listing stays on its folder
		tap("03 Moon Pull.mp3");
		support.waitUntil(() -> "Moon Pull".equals(FooControlService.getPlaybackState().title));
		assertEquals("C:\\Music\\Pop\\Mira Sol\\Low Tide\\", tab.path);

		// files that can't be played hidden on refresh
		AppPrefs.getInstance().putBoolean("preferences_browser_filter_nonplayable", true);
		// The refresh reads the filter setting just saved, so cover.png drops out.
		load(() -> tab.onRefresh());
		assertEquals(Arrays.asList("01 Low Tide.mp3", "02 Undertow.mp3", "03 Moon Pull.mp3", "04 Shoreline.mp3"), rows());

		// a bookmark
		option(R.id.menu_bookmark_select);
		load(() -> pick(0));
		assertEquals("D:\\Audio\\Blues\\", tab.path);
		assertEquals(Collections.singletonList("Dust Engine"), rows());
	}

	@Test public void sortOrdersKeepFoldersFirst() {
		// The fragment is never attached; it only carries sortOrder, which the comparator reads
		// through a BrowseTask over it.
		BrowseFragment fragment = new BrowseFragment();
		// Rows are indexed by SortOrder ordinal, so adding or reordering constants needs matching
		// rows here; folder Zed leads every row.
		String[][] expected = {
				{"Zed", "a.mp3", "b.txt", "c.flac", "d.flac"}, {"Zed", "d.flac", "c.flac", "b.txt", "a.mp3"},
				{"Zed", "b.txt", "d.flac", "a.mp3", "c.flac"}, {"Zed", "c.flac", "a.mp3", "d.flac", "b.txt"},
				{"Zed", "c.flac", "d.flac", "a.mp3", "b.txt"}, {"Zed", "b.txt", "a.mp3", "d.flac", "c.flac"}};
		for (BrowseFragment.SortOrder order : BrowseFragment.SortOrder.values()) {
			fragment.sortOrder = order;
			List<BrowserItem> items = new ArrayList<>(Arrays.asList(item(fragment, "a.mp3", 2), item(fragment, "b.txt", 1),
					item(fragment, "c.flac", 3), new BrowserItem(fragment, "Zed", "C:\\Zed\\", "", new Date(0), 4), item(fragment, "d.flac", 1)));
			Collections.sort(items, new SortComparator(new BrowseTask(fragment, 0)));
			// The order's name is the message, so a failure names the order that broke.
			assertEquals(order.name(), Arrays.asList(expected[order.ordinal()]), names(items));
		}
	}

	@Test public void actionsPlayQueueCreateAppendAndBookmark() {
		open();
		for (String folder : new String[] {"C:", "Music", "Pop", "Mira Sol"})
			tap(folder);
		String folder = "C:\\Music\\Pop\\Mira Sol\\";

		// Long-pressing a row opens the selection action mode.
		select(0);        // Low Tide
		action(R.id.menu_browse_queue);
		// Queueing Low Tide adds its four songs, taking the queue playlist to 4.
		support.waitUntil(() -> count("@Q -Queue") == 4);
		// Map.of matches only when the recorded command has exactly these five keys and values.
		assertEquals(Map.of("cmd", "Browse2", "param1", folder, "param2", "enqueue", "sel", "0", "opt", "2"),
				last("Browse2"));

		select(1);        // Paper Suns, with its subfolders
		// The mode's checkbox takes in subfolders: opt becomes 3 and the choice is saved in the
		// recursive preference.
		mode().getCustomView().findViewById(R.id.custom_check).performClick();
		action(R.id.menu_browse_create_playlist);
		support.waitUntil(() -> count("#B -Browser") == 5);
		assertEquals("3", last("Browse2").get("opt"));
		assertTrue(AppPrefs.getInstance().getBoolean("preference_folder_recursive", false));

		select(0);
		action(R.id.menu_browse_play);
		support.waitUntil(() -> "Low Tide".equals(FooControlService.getPlaybackState().title));
		// Playing Low Tide leaves its four songs in the browser playlist, replacing the five of
		// the last step.
		assertEquals(4, count("#B -Browser"));

		select(1);
		action(R.id.menu_browse_append_playlist);
		// The append action asks for a playlist; wait until the dialog's list exists before
		// picking from it.
		support.waitUntil(() -> dialog() != null && findList(dialog().getWindow().getDecorView()) != null);
		pickPlaylist("Evening");
		support.waitUntil(() -> count("Evening") == 11);

		select(0);
		action(R.id.menu_browse_add_bookmark);
		assertTrue(new BookmarkManager(support.app, "bookmark_browser").contains(folder + "Low Tide\\"));
		select(0);
		action(R.id.menu_browse_del_bookmark);
		assertFalse(new BookmarkManager(support.app, "bookmark_browser").contains(folder + "Low Tide\\"));
	}

	@Test public void folderImagesOpenInTheViewer() {
		open();
		for (String folder : new String[] {"C:", "Music", "Rock", "The Quiet Harbors", "Northern Lights"})
			tap(folder);
		// The click goes by index, found from the row names, with no view.
		tab.listView.performItemClick(null, rows().indexOf("cover.png"), 0);
		// peek leaves the intent in the queue; the next line takes it.
		support.waitUntil(() -> shadowOf(support.activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(support.activity).getNextStartedActivity();
		String folder = "C:\\Music\\Rock\\The Quiet Harbors\\Northern Lights\\";
		// The viewer gets the folder's images in listed order and the one tapped.
		assertEquals(Arrays.asList(folder + "back.png", folder + "cover.png"), Arrays.asList(intent.getStringArrayExtra("path_list")));
		assertEquals(folder + "cover.png", intent.getStringExtra("select_file"));

		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Item 1 is cover.png's index in the path list.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("cover.png", viewer.getTitle().toString());
		TouchImageView image = shown(pager);
		assertNotNull(image);
		support.waitUntil(() -> image.getDrawable() != null);

		// a drag up along the left edge zooms in, a tap zooms out
		long t = SystemClock.uptimeMillis();
		// Touches at x=5 on the left edge, moving up from y=300 to 50 in five 50-pixel steps 20 ms
		// apart.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		for (int i = 1; i <= 5; i++)
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5, 300 - i * 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5, 50, 0));
		assertTrue(image.getScaleX() > 1.2f);
		t += 1000;
		// Time moved on by a second, so this lone tap is read apart from the drag and sets the
		// scale back to exactly 1.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1f, image.getScaleX(), 0f);

		// a swipe to the right shows the other image
		t += 1000;
		// A drag right from x=20 to 270 in 50-pixel steps brings the previous page, item 0.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 50, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 270, 200, 0));
		support.waitUntil(() -> pager.getCurrentItem() == 0);
		assertEquals("back.png", viewer.getTitle().toString());
	}

	// ---- helpers ----

	void open() {
		// With the playlist and library pages hidden, the browser's page is among the ones built
		// at launch.
		AppPrefs.getInstance().putBoolean("preferences_show_playlist", false);
		AppPrefs.getInstance().putBoolean("preferences_show_library", false);
		MainActivity activity = support.launchConnected();
		// The fragment may appear only after some rounds; the last BrowseFragment found is kept.
		support.waitUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f instanceof BrowseFragment)
					tab = (BrowseFragment) f;
			return tab != null && tab.listView != null && tab.listView.getAdapter() != null && tab.listView.isEnabled();
		});
	}

	List<String> rows() {
		List<String> names = new ArrayList<>();
		// Names come from the adapter items' toString, not from the drawn rows.
		ListAdapter adapter = (ListAdapter) tab.listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).toString());
		return names;
	}

	/** Runs the step and waits until the tab has loaded a listing. */
	void load(Runnable step) {
		// The old adapter is kept to compare by identity: a finished listing installs a new one
		// and enables the list again.
		Object adapter = tab.listView.getAdapter();
		step.run();
		support.waitUntil(() -> tab.listView.getAdapter() != adapter && tab.listView.isEnabled());
	}

	void tap(String name) {
		int i = rows().indexOf(name);
		assertTrue(name, i >= 0);
		load(() -> tab.listView.performItemClick(null, i, i));
	}

	void option(int id) {
		assertTrue(support.activity.toolbar.getMenu().performIdentifierAction(id, 0));
		// A condition that holds at once runs one round: the looper idles, the service requests
		// are served and the window is drawn.
		support.waitUntil(() -> true);
	}

	void select(int position) {
		// Calls the list's long-click listener itself, with no view.
		tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, null, position, position);
		support.waitUntil(() -> mode() != null);
	}

	void action(int id) {
		assertTrue(mode().getMenu().performIdentifierAction(id, 0));
		support.waitUntil(() -> true);
	}

	ActionMode mode() {
		try {
			// The mode sits in a private field of SelectionActionMode; null while no mode is open.
			Field f = SelectionActionMode.class.getDeclaredField("actionMode");
			f.setAccessible(true);
			return (ActionMode) f.get(tab.selection);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The latest dialog may be one already closed, so callers wait on its content first.
	 */
	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void pick(int position) {
		findList(dialog().getWindow().getDecorView()).performItemClick(null, position, position);
	}

	void pickPlaylist(String name) {
		ListView list = findList(dialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((PLData) list.getAdapter().getItem(i)).title.equals(name)) {
				list.performItemClick(null, i, i);
				support.waitUntil(() -> true);
				return;
			}
		fail("no " + name);
	}

	/** Items of the player's playlist of that name (playlist.json), -1 when there is none. */
	int count(String playlist) {
		try {
			// The count goes through toString and parseInt, so a number or a string in the JSON
			// both parse.
			org.json.JSONArray lists = new org.json.JSONObject(support.player.template("playlist.json")).getJSONArray("playlists");
			for (int i = 0; i < lists.length(); i++)
				if (lists.getJSONObject(i).getString("name").equals(playlist))
					return Integer.parseInt(lists.getJSONObject(i).get("count").toString());
			return -1;
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	Map<String, String> last(String cmd) {
		// Scanning from the end returns the newest command of that name; null if none came.
		List<Map<String, String>> all = support.player.getReceivedCommands();
		for (int i = all.size() - 1; i >= 0; i--)
			if (cmd.equals(all.get(i).get("cmd")))
				return all.get(i);
		return null;
	}

	static BrowserItem item(BrowseFragment fragment, String name, int day) {
		// Days to milliseconds since the epoch: day 2 gives 172800000.
		return new BrowserItem(fragment, name, "C:\\" + name, "1.0 MB", new Date(day * 86400000L), 0);
	}

	static List<String> names(List<BrowserItem> items) {
		List<String> names = new ArrayList<>();
		for (BrowserItem item : items)
			names.add(item.name);
		return names;
	}

	/** The page on the screen. */
	static TouchImageView shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return (TouchImageView) pager.getChildAt(i);
		return null;
	}

}
