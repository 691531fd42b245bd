/*
 * Drives the library UI through Robolectric against support.player and checks both what the
 * screens show and which commands the player received. Actions are simulated as taps, long taps,
 * action-mode and options-menu picks, popup picks and dialog button clicks. Tests reach a query
 * level through openTab, then openQuery, then down. Nearly every check waits through
 * support.waitUntil, because levels, dialogs and snackbars appear only after later processing. The
 * command helpers share the seen cursor: each command() call consumes the first matching command
 * at or after it, and skipCommands() moves it past everything received so far.
 */
package com.rallabex.foobarcon.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.bookmark.BookmarkManager;
import com.rallabex.util.AppPrefs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library tab as MainActivity hosts it and LibraryActivity as its intent starts it, against
 * the player's stand-in (24 tracks; artists Dust Engine, Mira Sol, The Quiet Harbors, Valley
 * Chamber Orchestra; Mira Sol's albums Low Tide and Paper Suns).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Each test gets its own StandInSupport, which supplies the connected launch, the player, the
	 * app and waitUntil used throughout.
	 */
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * Index into support.player.getReceivedCommands() of the first command that command() has not
	 * yet consumed; it starts at 0 because JUnit builds a new instance for every test.
	 */
	private int seen;

	/** The library tab of a connected MainActivity. */
	private LibraryFragment openTab() {
		MainActivity activity = support.launchConnected();
		// Page 1 of the view pager is the library tab. The wait is needed because the fragment and
		// its view exist only some time after setCurrentItem returns.
		activity.viewPager.setCurrentItem(1);
		support.waitUntil(() -> tab(activity) != null && tab(activity).getView() != null);
		return tab(activity);
	}

	private static LibraryFragment tab(MainActivity activity) {
		// Only top-level fragments are searched; the result is null until the pager has added the
		// tab.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof LibraryFragment) return (LibraryFragment) f;
		return null;
	}

	/** Opens the query at this row of the root list and waits for its first level. */
	private LibraryPage openQuery(LibraryFragment f, int row) {
		tap(f.mContext.listView, row);
		// The page, its adapter and its rows are not enough on their own; pending must also be
		// false, so the first level has finished loading and is not a half-filled page.
		support.waitUntil(() -> f.mContext.page != null && f.mContext.page.currentView.getAdapter() != null
				&& !f.mContext.page.isEmpty() && !f.mContext.pending);
		return f.mContext.page;
	}

	/** Taps a row and waits until the page shows the level of that path. */
	private void down(LibraryListController c, int row, String path, int mode) {
		// Moves the cursor first so that a later command("QuerySet") in the caller matches only
		// what this tap sent, not an earlier level's request.
		skipCommands();
		tap(c.currentView.getAbsListView(), row);
		// All three conditions must hold: the path can already match while the mode has not
		// switched, and rows > 0 shows the adapter was refilled for the new level.
		support.waitUntil(() -> path.equals(c.levelPath) && c.mode == mode && rows(c) > 0);
	}

	private static int rows(LibraryPage page) {
		// Gives 0 while no adapter is set, so wait conditions can poll it without a null check.
		return page.currentView.getAdapter() == null ? 0 : page.currentView.getAdapter().getCount();
	}

	private static void tap(AbsListView list, int pos) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position. For example, pos 9 with the list scrolled to 7 uses child 2; a row off
		// screen gives a null view.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
	}

	private static void longTap(AbsListView list, int pos) {
		// Calls the listener directly instead of holding a touch, and passes the position as the
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
	}

	/** A finger's tap on the view (a view that is not clickable ignores it). */
	private void touch(View view) {
		// Both events carry the same downTime t, so the view reads them as one gesture. The
		// release 20 ms later is far short of a long press.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
		support.waitUntil(() -> true);
	}

	/** Taps an item of the popup menu shown last. */
	private void popupItem(int position) {
		// The popup's entries are found as the first ListView anywhere in its content view.
		support.waitUntil(() -> shadowOf(support.app).getLatestPopupWindow() != null);
		tap(list(shadowOf(support.app).getLatestPopupWindow().getContentView()), position);
		support.waitUntil(() -> true);
	}

	private static ActionMode actionMode(SelectionActionMode selection) throws Exception {
		// actionMode is a private field of SelectionActionMode, read by reflection. A rename makes
		// getDeclaredField throw NoSuchFieldException and fails the test.
		Field field = SelectionActionMode.class.getDeclaredField("actionMode");
		field.setAccessible(true);
		return (ActionMode) field.get(selection);
	}

	/** Picks an item of the open action mode's menu. */
	private void action(LibraryFragment f, int id) throws Exception {
		// performIdentifierAction with flags 0 runs the item's handler as if the user had picked
		// it from the bar.
		actionMode(f.mContext.selection).getMenu().performIdentifierAction(id, 0);
		support.waitUntil(() -> true);
	}

	/** Picks an item of the screen's options menu. */
	private void option(MainActivity activity, int id) {
		// The toolbar menu can be rebuilt after a screen change, so the item is awaited before it
		// is picked.
		support.waitUntil(() -> activity.toolbar.getMenu().findItem(id) != null);
		activity.toolbar.getMenu().performIdentifierAction(id, 0);
		support.waitUntil(() -> true);
	}

	/** The next command with this name that reached the stand-in. */
	private Map<String, String> command(String name) {
		return command(name, null);
	}

	/** The next command with this name (and this param1, when given) that reached the stand-in. */
	private Map<String, String> command(String name, String param1) {
		// A one-slot array lets the lambda hand its match out, since a lambda can capture only
		// effectively final locals.
		Object[] found = new Object[1];
		support.waitUntil(() -> {
			List<Map<String, String>> received = support.player.getReceivedCommands();
			for (int i = seen; i < received.size(); i++)
				if (name.equals(received.get(i).get("cmd")) && (param1 == null || param1.equals(received.get(i).get("param1")))) {
					found[0] = received.get(i);
					// Worked case: received [QueryStep, QuerySet, Start] with seen 0.
					// command("QuerySet") returns index 1 and sets seen to 2, so a later
					// command("QueryStep") ignores index 0 and waits for a new one.
					seen = i + 1;
					return true;
				}
			return false;
		});
		return (Map<String, String>) found[0];
	}

	private void skipCommands() {
		// Marks every command received so far as consumed.
		seen = support.player.getReceivedCommands().size();
	}

	private void assertSnackbar(MainActivity activity, String expected) {
		String[] text = new String[1];
		try {
			// The assignment inside the condition keeps the last snackbar text seen. When the wait
			// fails, assertEquals reports that text against the expected one instead of a bare
			// timeout.
			support.waitUntil(() -> expected.equals(text[0] = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text)));
		} catch (AssertionError e) {
			assertEquals(expected, text[0]);
		}
		support.noSnackbar();
	}

	private static String find(View view, int id) {
		// Depth-first search from the decor view. It returns the first TextView with the id, or
		// null when there is none.
		if (view.getId() == id && view instanceof TextView) return ((TextView) view).getText().toString();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String s = find(((ViewGroup) view).getChildAt(i), id);
				if (s != null) return s;
			}
		return null;
	}

	/** The list of the dialog that opens next (playlist picker, tag picker, bookmarks). */
	private ListView dialogList(Dialog before) {
		// Comparing against the dialog that was latest before the action keeps an older dialog
		// from passing. The new one must also be showing and already hold its ListView.
		support.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& list(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		return list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static ListView list(View view) {
		// Depth-first search that includes the view itself and returns the first ListView found.
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView l = list(((ViewGroup) view).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	private static String header(MainActivity activity) {
		// Gives, for example, "Mira Sol / Album [2]": the level's path or title, then the subtitle
		// with the row count in brackets.
		return activity.headerView.getTitle() + " / " + activity.headerView.getSubtitle();
	}

	@Test
	public void rootListOpensQuery() {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		assertEquals("[Artist / Album, Album / Artist, Genre / Artist / Album, Genre / Album / Artist, Folder, Custom]", f.entries.toString());
		// Six root rows match the six entries, the last being the preset custom query.
		assertEquals(6, f.mContext.listView.getAdapter().getCount());

		LibraryPage page = openQuery(f, 2);
		// Row 2 is "Genre / Artist / Album". Its three steps reach the player joined by '|', and a
		// QuerySet without query1 asks for the top level, here 4 genres.
		assertEquals("%genre%|%artist%|%album%", command("QueryStep").get("param1"));
		assertNull(command("QuerySet").get("query1"));
		assertEquals("Blues", page.currentView.getAdapter().getItem(0));
		assertEquals(4, rows(page));
		assertEquals("Genre / Artist / Album / Genre [4]", header(activity));
	}

	@Test
	public void rootListIsEdited() throws Exception {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		// The edit option turns the root list into an action mode; taps then select rows instead
		// of opening them.
		option(activity, R.id.menu_lib_edit_query);
		assertTrue(f.mContext.selection.isActionModeActive());

		// hide "Album / Artist" with its check box
		touch(f.mContext.listView.getChildAt(1).findViewById(R.id.check_box));
		assertFalse(f.entries.get(1).checked);

		// add a query: step 1 from the common tags, step 2 split at ';'
		action(f, R.id.menu_lib_root_add);
		CustomQueryDialog dialog = (CustomQueryDialog) activity.getSupportFragmentManager().findFragmentByTag("custom_edit");
		dialog.titleEdit.setText("Split artists");
		dialog.usePlayerQueryCheck.setChecked(false);
		// Captured before the button is clicked, so dialogList waits for the tag picker and not
		// for a dialog shown earlier.
		Dialog before = ShadowDialog.getLatestDialog();
		dialog.getDialog().findViewById(R.id.query_btn1).performClick();
		popupItem(0);
		tap(dialogList(before), 3);
		dialog.step2Edit.setText("%artist%");
		dialog.getDialog().findViewById(R.id.query_btn2).performClick();
		// The second popup entry turns step 2's "%artist%" into $meta_sep(artist,';'), as the
		// subtitle checked below shows.
		popupItem(1);
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saving appends the query after the six existing entries, at index 6.
		support.waitUntil(() -> f.entries.size() == 7);
		assertEquals("%genre%|$meta_sep(artist,';')|", f.entries.get(6).subtitle);

		// edit it (the new row is the selected one)
		action(f, R.id.menu_lib_root_edit);
		dialog = (CustomQueryDialog) activity.getSupportFragmentManager().findFragmentByTag("custom_edit");
		assertEquals("Split artists", dialog.titleEdit.getText().toString());
		dialog.titleEdit.setText("Genre / Artists");
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		support.waitUntil(() -> "Genre / Artists".equals(f.entries.get(6).label));

		// delete the preset custom query, confirmed
		tap(f.mContext.listView, 5);
		action(f, R.id.menu_lib_root_remove);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		support.waitUntil(() -> f.entries.size() == 6);

		actionMode(f.mContext.selection).finish();
		support.waitUntil(() -> !f.mContext.selection.isActionModeActive());
		// entries holds six items, yet the string lists five: the unchecked Album / Artist is left
		// out of it.
		assertEquals("[Artist / Album, Genre / Artist / Album, Genre / Album / Artist, Folder, Genre / Artists]", f.entries.toString());
		// The root list shows only checked entries, so row 4 is the edited query and its steps go
		// out unchanged.
		openQuery(f, 4);
		assertEquals("%genre%|$meta_sep(artist,';')|", command("QueryStep").get("param1"));
	}

	@Test
	public void tagLevelsDownAndBack() throws Exception {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		LibraryListController c = (LibraryListController) openQuery(f, 0);
		assertEquals("Artist / Album / Artist [5]", header(activity));
		// Tag levels run in mode 0; the last level, which lists tracks, switches to mode 1, and
		// its rows are JSON strings as the contains check shows.
		down(c, 1, "Mira Sol", 0);
		assertEquals("Mira Sol", command("QuerySet").get("query1"));
		assertEquals("Mira Sol / Album [2]", header(activity));
		down(c, 0, "Mira Sol>Low Tide", 1);
		assertEquals("Low Tide", command("QuerySet").get("query2"));
		// At the track level, the header's subtitle is the level's total time and its track count.
		assertEquals("Mira Sol>Low Tide / 15:14 [4]", header(activity));
		assertTrue(c.currentView.getAdapter().getItem(0).toString().contains("\"track\":\"Low Tide\""));

		// back up through the cached levels
		f.handleBackPressed();
		support.waitUntil(() -> c.mode == 0 && "Mira Sol".equals(c.levelPath) && rows(c) == 2);
		// Going back resends the query with query1 only, so the player's state matches the shown
		// level again.
		Map<String, String> sent = command("QuerySet");
		assertEquals("Mira Sol", sent.get("query1"));
		assertNull(sent.get("query2"));
		f.handleBackPressed();
		support.waitUntil(() -> "".equals(c.levelPath) && rows(c) == 5);

		// the filter box
		option(activity, R.id.menu_lib_filter);
		assertTrue(activity.filterEdit.isOpen());
		activity.filterEdit.setQuery("mira");
		// The filter matches by text, so "mira" leaves the two artist rows whose names contain it,
		// one of them "Mira Sol, The Quiet Harbors".
		support.waitUntil(() -> rows(c) == 2);
		assertEquals("[2]", activity.headerView.getSubtitle().toString());
		down(c, 1, "Mira Sol, The Quiet Harbors", 0);
		f.handleBackPressed();
		support.waitUntil(() -> "".equals(c.levelPath) && rows(c) == 2);
		// A level opened from a filtered list returns to that list with the filter text kept.
		assertEquals("mira", activity.filterEdit.getQuery());
		f.handleBackPressed();
		support.waitUntil(() -> rows(c) == 5);
		f.handleBackPressed();
		assertFalse(activity.filterEdit.isOpen());
		// the top level goes back to the root list, where back is left to the screen
		assertFalse(f.handleBackPressed());
		assertNull(f.mContext.page);
		assertTrue(f.handleBackPressed());
	}

	@Test
	public void viewOptions() throws Exception {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		LibraryListController c = (LibraryListController) openQuery(f, 0);
		// the rows' album art: the cover of the artist's first track
		command("AAL");
		support.waitUntil(() -> (FooControlService.getController().getHost() + "/foobarCon/art/4.png").equals(f.mContext.listView.getChildAt(0).findViewById(R.id.album_art).getTag()));

		option(activity, R.id.menu_lib_gridmode);
		assertEquals(View.VISIBLE, f.mContext.gridView.getVisibility());
		assertSame(f.mContext.gridView, c.currentView.getAbsListView());
		// Grid mode moves the current level onto gridView with the same 5 artist rows.
		assertEquals(5, f.mContext.gridView.getAdapter().getCount());

		option(activity, R.id.menu_lib_gridsize);
		Dialog slider = ShadowDialog.getLatestDialog();
		((SeekBar) slider.findViewById(R.id.seek_bar)).setProgress(100);
		((AlertDialog) slider).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Slider progress 100 yields a gridSize of 200, which becomes the grid's requested column
		// width.
		support.waitUntil(() -> c.gridSize == 200);
		assertEquals(200, f.mContext.gridView.getRequestedColumnWidth());

		option(activity, R.id.menu_lib_reverse_list);
		// Reversing puts the last artist alphabetically, Valley Chamber Orchestra, first.
		assertEquals("Valley Chamber Orchestra", c.currentView.getAdapter().getItem(0));

		option(activity, R.id.menu_lib_albumart_view);
		assertSame(f.mContext.listView, c.currentView.getAbsListView());
		// Turning album art off returns the level to listView, whose rows then have no album_art
		// view.
		assertNull(f.mContext.listView.getChildAt(0).findViewById(R.id.album_art));
	}

	@Test
	public void songTapsAndActionMode() throws Exception {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		LibraryListController c = (LibraryListController) openQuery(f, 0);
		down(c, 1, "Mira Sol", 0);
		down(c, 0, "Mira Sol>Low Tide", 1);
		AbsListView list = c.currentView.getAbsListView();
		skipCommands();

		// 0 play
		tap(list, 1);
		// With no song action set, a tap plays: the player builds the "#L -Library" playlist and
		// starts the tapped row, index 1.
		assertEquals("create_#L -Library", command("QuerySet").get("param1"));
		assertEquals("1", command("Start").get("param1"));
		assertSnackbar(activity, "Playlist Library created");
		support.waitUntil(() -> FooControlService.getPlaybackState() != null && "Undertow".equals(FooControlService.getPlaybackState().title));
		// 1 add to a chosen playlist
		AppPrefs.getInstance().putString("preferences_library_song_action", "1");
		Dialog before = ShadowDialog.getLatestDialog();
		tap(list, 2);
		tap(dialogList(before), 1);
		Map<String, String> sent = command("QuerySet");
		// param1 names the picked playlist by index (row 1 of the picker, Evening) and param2
		// names the tapped row (2).
		assertEquals("append_1 2", sent.get("param1") + " " + sent.get("param2"));
		assertSnackbar(activity, "Added to Evening");
		// 2 queue, 3 dequeue
		AppPrefs.getInstance().putString("preferences_library_song_action", "2");
		tap(list, 3);
		assertEquals("enqueue", command("QuerySet").get("param1"));
		assertSnackbar(activity, "Added to the queue");
		AppPrefs.getInstance().putString("preferences_library_song_action", "3");
		tap(list, 3);
		assertEquals("dequeue", command("QuerySet").get("param1"));
		assertSnackbar(activity, "Removed from the queue");
		// 5 add to the playing playlist ("#L -Library", index 2)
		AppPrefs.getInstance().putString("preferences_library_song_action", "5");
		tap(list, 0);
		sent = command("QuerySet");
		// Action 5 appends to the playing playlist, index 2 after the play above created "#L
		// -Library".
		assertEquals("append_2 0", sent.get("param1") + " " + sent.get("param2"));
		// 4 the row's menu: the action mode on that row
		AppPrefs.getInstance().putString("preferences_library_song_action", "4");
		tap(list, 0);
		assertTrue(f.mContext.selection.isActionModeActive());

		// the action mode: two rows rated, queued, a playlist made, added to one, played
		tap(list, 2);
		action(f, R.id.menu_item_rating4);
		sent = command("QuerySet");
		assertEquals("Playback Statistics/Rating/4 0;2", sent.get("param1") + " " + sent.get("param2"));
		support.waitUntil(() -> c.currentView.getAdapter().getItem(2).toString().contains("\"rating\":\"4\""));
		// Each pair is an action id and the row long-tapped before it, and expected[i] is the
		// param1 and param2 that action must send. For example, create_playlist on row 3 sends
		// "create_#L -Library 3".
		int[][] picks = {{R.id.menu_lib_addto_queue, 1}, {R.id.menu_lib_create_playlist, 3}, {R.id.menu_lib_addto_playlist, 0}, {R.id.menu_lib_play_sel, 2}};
		String[] expected = {"enqueue 1", "create_#L -Library 3", "append_0 0", "create_#L -Library 2"};
		skipCommands();
		for (int i = 0; i < picks.length; i++) {
			longTap(list, picks[i][1]);
			before = ShadowDialog.getLatestDialog();
			action(f, picks[i][0]);
			// Only adding to a playlist opens a picker; its row 0 gives the "append_0" in the
			// expected value.
			if (picks[i][0] == R.id.menu_lib_addto_playlist)
				tap(dialogList(before), 0);
			sent = command("QuerySet");
			assertEquals(expected[i], sent.get("param1") + " " + sent.get("param2"));
		}
		// the new playlist holds the picked row: its first entry plays
		assertEquals("0", command("Start").get("param1"));
		support.waitUntil(() -> "Moon Pull".equals(FooControlService.getPlaybackState().title));
	}

	@Test
	public void foldersAndBookmarks() throws Exception {
		LibraryFragment f = openTab();
		MainActivity activity = (MainActivity) f.getActivity();
		FolderLibraryPage page = (FolderLibraryPage) openQuery(f, 4);
		// An empty param1 asks BrowseLib2 for the top level. The header shows a backslash as its
		// path with 2 entries.
		assertEquals("", command("BrowseLib2").get("param1"));
		assertEquals("\\ / 1:43:16 [2]", header(activity));
		String folder = "D:\\Audio\\Blues\\Dust Engine\\Rust Belt Blues";
		assertEquals(folder, page.currentView.getAdapter().getItem(1).toString());

		tap(page.currentView.getAbsListView(), 1);
		// A folder tap sends the folder's path with a trailing backslash.
		assertEquals(folder + "\\", command("BrowseLib2").get("param1"));
		support.waitUntil(() -> rows(page) == 4 && "01 Factory Gate.mp3".equals(page.currentView.getAdapter().getItem(0).toString()));
		assertEquals(folder + "\\ / 16:29 [4]", header(activity));
		// a file tap plays it; song action 2 queues it
		tap(page.currentView.getAbsListView(), 2);
		// A file tap sends the create command as param2 and then a Start naming the file, not an
		// index.
		assertEquals("create_#L -Library", command("BrowseLib2").get("param2"));
		assertEquals("03 Copper Wire.mp3", command("Start").get("path"));
		support.waitUntil(() -> "Copper Wire".equals(FooControlService.getPlaybackState().title));
		AppPrefs.getInstance().putString("preferences_library_song_action", "2");
		support.noSnackbar();
		tap(page.currentView.getAbsListView(), 1);
		Map<String, String> sent = command("BrowseLib2");
		// With song action 2, a file tap sends enqueue as param2 and the row index as sel.
		assertEquals("enqueue 1", sent.get("param2") + " " + sent.get("sel"));
		assertSnackbar(activity, "Added to the queue");
		// the open folder bookmarked from the menu
		option(activity, R.id.menu_lib_add_bookmark);
		assertTrue(new BookmarkManager(activity, "bookmark_lib").contains(folder));

		// back up; the action mode on the folder: bookmark deleted and added, a playlist made of it
		f.handleBackPressed();
		// After going back, pathParts is empty, which marks the top level with its two folders.
		support.waitUntil(() -> page.pathParts.isEmpty() && rows(page) == 2);
		skipCommands();
		longTap(page.currentView.getAbsListView(), 1);
		// Delete and add are both checked through a new BookmarkManager on the "bookmark_lib"
		// store, which reads what the action saved.
		action(f, R.id.menu_lib_del_bookmark);
		assertFalse(new BookmarkManager(activity, "bookmark_lib").contains(folder));
		longTap(page.currentView.getAbsListView(), 1);
		action(f, R.id.menu_lib_add_bookmark);
		assertTrue(new BookmarkManager(activity, "bookmark_lib").contains(folder));
		longTap(page.currentView.getAbsListView(), 1);
		action(f, R.id.menu_lib_create_playlist);
		sent = command("BrowseLib2");
		// For a folder, the create action uses the recursive variant, so the folder's whole
		// contents go into the playlist.
		assertEquals("create_recursive_#L -Library 1", sent.get("param2") + " " + sent.get("sel"));
		assertSnackbar(activity, "Playlist Library created");

		// the bookmark dialog opens the folder
		Dialog before = ShadowDialog.getLatestDialog();
		option(activity, R.id.menu_bookmark_select);
		tap(dialogList(before), 0);
		// Picking bookmark 0 opens the bookmarked folder with the same request a direct tap sends.
		assertEquals(folder + "\\", command("BrowseLib2").get("param1"));
		support.waitUntil(() -> rows(page) == 4);
	}

	@Test
	public void libraryScreenForOneArtist() throws Exception {
		support.launchConnected();
		// The controller is first given a different step pattern. The screen replaces it with its
		// own pattern and, after being destroyed, sends the old pattern again, which the wait
		// after destroy checks.
		FooControlService.getController().setQueryStep("%genre%|%album%");
		skipCommands();
		// query_type 0 with query_initial "Mira Sol" opens the artist query already at that
		// artist, so its first level lists her two albums.
		Intent intent = new Intent(support.app, LibraryActivity.class).putExtra("query_type", 0).putExtra("query_initial", "Mira Sol");
		ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class, intent).setup();
		LibraryActivity activity = controller.get();
		LibraryFragment f = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		support.waitUntil(() -> f.mContext.page != null && rows(f.mContext.page) == 2);
		LibraryListController c = (LibraryListController) f.mContext.page;
		assertEquals("%artist%|%album%", command("QueryStep").get("param1"));
		assertEquals("Artist", activity.getTitle().toString());
		assertEquals("[Low Tide, Paper Suns]", c.items.toString());

		down(c, 0, "Mira Sol>Low Tide", 1);
		longTap(c.currentView.getAbsListView(), 0);
		assertTrue(f.mContext.selection.isActionModeActive());
		// back closes the action mode, then steps back, then closes the screen
		activity.onBackPressed();
		support.waitUntil(() -> !f.mContext.selection.isActionModeActive());
		assertEquals(1, c.mode);
		activity.onBackPressed();
		support.waitUntil(() -> c.mode == 0 && rows(c) == 2);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		command("QueryStep", "%genre%|%album%");

		// a lost connection closes the screen
		LibraryActivity second = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		support.waitUntil(() -> second.getSupportFragmentManager().findFragmentById(R.id.container) != null);
		// Stopping the player ends the connection, which the open screen reacts to by finishing.
		support.player.stop();
		support.waitUntil(second::isFinishing);
	}

	@Test
	public void folderTappedWhileOneLoads() throws Exception {
		LibraryFragment f = openTab();
		FolderLibraryPage page = (FolderLibraryPage) openQuery(f, 4);
		String folder = "D:\\Audio\\Blues\\Dust Engine\\Rust Belt Blues";
		// Row 0 of the top level is a folder, like row 1.
		assertTrue(((LibraryItem) page.currentView.getAdapter().getItem(0)).isFolderFlag);
		// the other folder, tapped before the first has loaded, is not opened inside it
		tap(page.currentView.getAbsListView(), 1);
		// Row 0 is tapped while row 1's folder is still loading. The wait also needs the list
		// enabled again, which marks the load as finished.
		tap(page.currentView.getAbsListView(), 0);
		support.waitUntil(() -> rows(page) == 4 && page.currentView.getAbsListView().isEnabled());
		// Only the first tapped folder is open; the second tap did not add row 0 to its path.
		assertEquals(folder + "\\", page.currentPath);
		assertEquals("01 Factory Gate.mp3", page.currentView.getAdapter().getItem(0).toString());
	}

	@Test
	public void libraryScreenOpenedBeforeTheService() {
		Intent intent = new Intent(support.app, LibraryActivity.class).putExtra("query_type", 0).putExtra("query_initial", "Mira Sol");
		ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class, intent).setup();
		// No connected launch comes first here: the screen starts before the service runs and must
		// still be open once the service is running.
		support.waitUntil(FooControlService::isRunning);
		assertFalse(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}
}
