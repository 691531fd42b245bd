package com.rallabex.foobarcon.playlist;

import static com.rallabex.foobarcon.StandInSupport.findList;
import static com.rallabex.foobarcon.StandInSupport.text;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.adapter.PlaylistAdapter;
import com.rallabex.foobarcon.adapter.RemotePlaylistAdapter;
import com.rallabex.foobarcon.trackinfo.TrackInfoActivity;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.ThemeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The playlists tab as MainActivity hosts it, driven by taps, menus and the action mode, checked at
 * the player's stand-in and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlaylistsTabTest {
	@Rule public StandInSupport support = new StandInSupport();

	PlaylistFragment tab;

	/**
	 * A "#S -" prefix is not shown in the row, but it picks the icon's colour: index 3 of the
	 * theme's colours instead of 0.
	 */
	@Test public void listShowsPlaylistsWithLetterIconsAndTapShowsOneActive() throws Exception {
		support.player.command("CreatePlaylist", "#S -Found", "1");
		// Creating a playlist may leave it active at the player; switching back keeps Default as
		// the one open before the tap.
		support.player.command("SwitchPlaylist", "0");
		openTab();
		// Each row reads as "name | [item count]", in the player's order.
		assertEquals(Arrays.asList("Default | [24]", "Evening | [6]", "Found | [0]"), rows());
		TextDrawable plain = (TextDrawable) ((ImageView) row(0).findViewById(R.id.title_icon2)).getDrawable();
		TextDrawable search = (TextDrawable) ((ImageView) row(2).findViewById(R.id.title_icon2)).getDrawable();
		int[] colors = ThemeUtils.isDarkTheme() ? PLData.darkColors : PLData.lightColors;
		assertEquals(colors[0], plain.getPaint().getColor());
		assertEquals(colors[3], search.getPaint().getColor());

		tapRow(1);
		waitForList(() -> tab.playlistView);
		// The tap makes the playlist active at the player as well as opening its songs on screen.
		assertEquals(1, info().getInt("playlistActive"));
		assertEquals(6, tab.listView.getAdapter().getCount());
		assertTrue(rowText(0).startsWith(song(0).getString("track")));
		assertEquals("Evening", support.activity.headerView.getTitle().toString());
	}

	@Test public void playlistActions() throws Exception {
		openTab();
		option(R.id.menu_playlist_create);
		type("Road");
		// The name being at the player with no items and its row being listed are checked
		// together, so the wait covers both the command and the reload.
		waitForList(() -> count("Road") == 0 && rows().contains("Road | [0]"));

		longTapRow(rows().indexOf("Road | [0]"));
		action(R.id.menu_playlist_rename);
		assertEquals("Road", ((EditText) dialog().findViewById(R.id.edit1)).getText().toString());
		type("Trip");
		waitForList(() -> count("Trip") == 0 && rows().contains("Trip | [0]"));

		support.noSnackbar();
		longTapRow(rows().indexOf("Evening | [6]"));
		action(R.id.menu_playlist_empty);
		confirm();
		// The undo snackbar is tapped only once the player shows the playlist emptied; the next
		// wait sees its six items return.
		undo(() -> count("Evening") == 0);
		support.waitUntil(() -> count("Evening") == 6);

		longTapRow(rows().indexOf("Default | [24]"));
		action(R.id.menu_playlist_add_to_queue);
		// Queueing a playlist fills the player's "@Q -Queue" playlist, which the list shows under
		// the name "Queue".
		waitForList(() -> count("@Q -Queue") == 24 && rows().contains("Queue | [24]"));

		longTapRow(rows().indexOf("Evening | [6]"));
		action(R.id.menu_playlist_sort_album);
		// The album sort is checked at the player first, then in the tab's own rows below.
		support.waitUntil(() -> song(1).optString("track").equals("Low Tide"));

		// the sorted playlist's songs; the queue's menu empties it
		tapRow(rows().indexOf("Evening | [6]"));
		waitForList(() -> tab.playlistView && rowText(0).startsWith("Autumn Embers") && rowText(1).startsWith("Low Tide"));
		back();
		tapRow(rows().indexOf("Queue | [24]"));
		waitForList(() -> tab.playlistView && tab.isQueueActive());
		option(R.id.menu_queue_empty);
		// A count of -1 means the player no longer holds a queue playlist at all.
		support.waitUntil(() -> count("@Q -Queue") < 0);

		// two at once: each index shifted by the ones deleted before it
		back();
		// The long tap starts the action mode; the tap that follows adds a second row to the
		// selection instead of opening it.
		longTapRow(rows().indexOf("Trip | [0]"));
		tapRow(rows().indexOf("Evening | [6]"));
		action(R.id.menu_playlist_delete);
		confirm();
		waitForList(() -> playlists().keySet().equals(Collections.singleton("Default")) && rows().equals(Arrays.asList("Default | [24]")));
	}

	@Test public void songsPagedWithCoversPlayingMarkedAndTapActions() throws Exception {
		support.player.command("Start", "1");
		openTab();
		tapRow(0);
		waitForList(() -> tab.playlistView);
		support.waitUntil(() -> view(1, R.id.img_playing) != null && view(1, R.id.img_playing).getVisibility() == View.VISIBLE
				&& view(0, R.id.img_playing) != null && view(0, R.id.img_playing).getVisibility() == View.GONE);
		// the stand-in's 64 px cover, not the 48 px placeholder shown while its URL is fetched
		String art = "http://" + support.player.getAddress() + "/foobarCon/art/0.png";
		support.waitUntil(() -> view(0, R.id.album_art) != null && art.equals(view(0, R.id.album_art).getTag())
				&& ((ImageView) view(0, R.id.album_art)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) view(0, R.id.album_art)).getDrawable().getIntrinsicWidth() == 64);
		// Scrolling past the first page makes the tab fetch the next one; the title being waited
		// for only shows once that page has arrived.
		tab.listView.setSelection(15);
		support.waitUntil(() -> rows().toString().contains("Summer Haze"));
		tab.listView.setSelection(0);
		support.waitUntil(() -> rowText(0).startsWith("Lanterns"));

		// With the default song action, a tap plays the song, and the player's info follows.
		tapRow(3);
		support.waitUntil(() -> infoTitle().equals("Northern Lights"));

		// Song action 1 asks for a playlist and appends the song to it, so Evening goes from 6 to
		// 7.
		setSongAction("1");
		tapRow(2);
		pick("Evening");
		support.waitUntil(() -> count("Evening") == 7);

		setSongAction("2");
		support.noSnackbar();
		tapRow(2);
		// Action 2 adds to the playing playlist; the song is already there, so only a snackbar
		// shows and nothing is sent.
		support.waitUntil(() -> support.activity.getString(R.string.track_already_in_playing_playlist).equals(snackbarText()));

		setSongAction("3");
		tapRow(4);
		// Action 3 queues the tapped song.
		support.waitUntil(() -> count("@Q -Queue") == 1);

		setSongAction("4");
		tapRow(3);
		support.waitUntil(() -> mode() != null);
		// Action 4 starts the selection with the tapped row instead of acting on it.
		assertEquals(Arrays.asList(3), tab.selectionMode.getSelectedPositions());
	}

	@Test public void songActions() throws Exception {
		openTab();
		tapRow(0);
		waitForList(() -> tab.playlistView);
		longTapRow(1);
		action(R.id.menu_item_view_track_info);
		Intent info = shadowOf(support.activity).getNextStartedActivity();
		assertEquals(TrackInfoActivity.class.getName(), info.getComponent().getClassName());
		// The track info screen gets the tapped row's position.
		assertEquals(1, info.getIntExtra("key_index", -1));

		// (play, queue, append: the paths of the tap actions 0, 3 and 1)
		longTapRow(0);
		action(R.id.menu_item_rating2);
		support.waitUntil(() -> view(0, R.id.rating) != null && ((RatingBar) view(0, R.id.rating)).getRating() == 2f);
		assertEquals("2", song(0).getString("rating"));

		longTapRow(0);
		action(R.id.menu_item_remove);
		confirm();
		// The removal shows at the player (23 items) before its undo is tapped; the reload must
		// then show all 24 again.
		undo(() -> count("Default") == 23);
		waitForList(() -> count("Default") == 24 && tab.listView.getAdapter().getCount() == 24 && rowText(0).startsWith("Lanterns"));

		// select the same artist through the action mode's spinner, queue them all
		longTapRow(1);
		((Spinner) mode().getCustomView()).setSelection(2);
		support.waitUntil(() -> tab.selectionMode.getSelectedPositions().size() == 6);
		action(R.id.menu_item_add_to_queue);
		support.waitUntil(() -> count("@Q -Queue") == 6);

		// a new playlist of one song, renamed from its snackbar
		support.noSnackbar();
		longTapRow(3);
		action(R.id.menu_item_create_playlist);
		// The snackbar's action is looked for only once the player holds the new one-song
		// playlist, named after the source playlist.
		tapSnackbar(R.string.rename, () -> count("[1]Default") == 1);
		type("Picks");
		support.waitUntil(() -> count("Picks") == 1);

		longTapRow(0);
		action(R.id.menu_item_search_same_artist);
		support.waitUntil(() -> count("#S -Search") == 6);
		// The search lands in a "#S -Search" playlist, and the header shows it without the prefix.
		waitForList(() -> tab.listView.getAdapter().getCount() == 6 && "Search".equals(support.activity.headerView.getTitle().toString()));

		// renamed from the song view's menu, the marker stays
		option(R.id.menu_playlist_rename);
		assertEquals("Search", ((EditText) dialog().findViewById(R.id.edit1)).getText().toString());
		type("Harbors");
		support.waitUntil(() -> count("#S -Harbors") == 6);
	}

	@Test public void filterSaveAndDragToReorder() throws Exception {
		openTab();
		tapRow(0);
		waitForList(() -> tab.playlistView);
		tab.searchMenuItem.expandActionView();
		// The query is set but not submitted; typing alone swaps in the remote adapter with the
		// matches.
		tab.searchView.setQuery("Mira", false);
		support.waitUntil(() -> tab.listView.getAdapter() instanceof RemotePlaylistAdapter
				&& tab.listView.getAdapter().getCount() == 9 && rows().size() > 0 && rowText(0).startsWith("Paper Suns"));
		tapRow(1);
		support.waitUntil(() -> infoTitle().equals("Glass Summer"));
		option(R.id.menu_playlist_create_search);
		// The saved search is named from the query and the source playlist, and gets the "#S -"
		// marker.
		support.waitUntil(() -> count("#S -[Mira] Default") == 9);
		waitForList(() -> !(tab.listView.getAdapter() instanceof RemotePlaylistAdapter) && tab.listView.getAdapter().getCount() == 9
				&& "[Mira] Default".equals(support.activity.headerView.getTitle().toString()) && rowText(0).startsWith("Paper Suns"));

		longTapRow(1);
		// The drag handle only shows while the action mode runs.
		View handle = row(1).findViewById(R.id.drag);
		assertEquals(View.VISIBLE, handle.getVisibility());
		int[] from = center(handle);
		int[] to = center(row(3));
		// dropped below the middle of row 3 (the list's middle third: no auto scroll)
		long t = SystemClock.uptimeMillis();
		tab.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		tab.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, from[0], to[1] + 4, 0));
		tab.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, from[0], to[1] + 4, 0));
		// Row 1 lands at 3 and the rows below it move up one: "Two Rivers" was row 2.
		support.waitUntil(() -> rowText(3).startsWith("Glass Summer") && rowText(1).startsWith("Two Rivers"));
		assertEquals("Glass Summer", song(3).getString("track"));
		// The selection follows the moved song to its new position.
		assertEquals(Arrays.asList(3), tab.selectionMode.getSelectedPositions());
	}

	@Test public void entryPointsOfOtherScreens() throws Exception {
		support.player.command("SwitchPlaylist", "1");
		support.player.command("Start", "0");
		support.player.command("SwitchPlaylist", "0");
		openTab();
		List<Object> got = new ArrayList<>();
		// The playing playlist (index 1) is found even though Default is the active one.
		PlaylistActions.findPlayingPlaylist(support.activity, (index, name) -> got.addAll(Arrays.asList(index, name)));
		support.waitUntil(() -> got.size() == 2);
		assertEquals(Arrays.asList(1, "Evening"), got);

		got.clear();
		PlaylistActions.choosePlaylist(support.activity, (index, name) -> got.addAll(Arrays.asList(index, name)));
		pick("Evening");
		assertEquals(Arrays.asList(1, "Evening"), got);

		support.player.command("Stop");
		support.player.command("RemovePlaylist", "1");
		got.clear();
		PlaylistActions.findPlayingPlaylist(support.activity, (index, name) -> got.addAll(Arrays.asList(index, name)));
		support.waitUntil(() -> got.size() == 2);
		// With nothing playing and that playlist gone, the callback gets -1 and no name.
		assertEquals(Arrays.asList(-1, null), got);
	}

	// ---- driving the tab ----

	void openTab() {
		MainActivity activity = support.launchConnected();
		// The fragment counts only once its view exists; before that, its list and fields are not
		// there to drive.
		support.waitUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f instanceof PlaylistFragment && f.getView() != null)
					tab = (PlaylistFragment) f;
			return tab != null;
		});
		// The first load must end before any row is tapped.
		waitForList(() -> true);
	}

	/** Waits until the tab has loaded (no load runs, rows laid out) and the condition holds. */
	void waitForList(BooleanSupplier condition) {
		try {
			support.waitUntil(() -> loaded() && tab.listView.getAdapter() != null && tab.listView.getChildCount() > 0
					&& condition.getAsBoolean());
		} catch (AssertionError e) {
			// The failure message carries the rows, the player's playlists and every command sent,
			// so a timeout shows which side lagged.
			throw new AssertionError("tab shows " + rows() + ", the player has " + playlists() + ", sent " + support.player.getReceivedCommands(), e);
		}
	}

	void back() {
		support.activity.onBackPressed();
		waitForList(() -> !tab.playlistView);
	}

	void setSongAction(String action) {
		AppPrefs.getInstance().putString("preferences_playlist_song_action", action);
	}

	View row(int position) {
		// Child views are indexed from the first visible row; a row scrolled out of view gives
		// null.
		return tab.listView.getChildAt(position - tab.listView.getFirstVisiblePosition());
	}

	/** A view of a row, null while the row is not laid out (a reload builds a new adapter). */
	View view(int position, int id) {
		return row(position) == null ? null : row(position).findViewById(id);
	}

	String rowText(int position) {
		return text(row(position));
	}

	List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tab.listView.getChildCount(); i++)
			rows.add(text(tab.listView.getChildAt(i)));
		return rows;
	}

	void tapRow(int position) {
		support.waitUntil(this::loaded);
		tab.listView.performItemClick(row(position), position, position);
	}

	void longTapRow(int position) {
		support.waitUntil(this::loaded);
		// The listener is called directly, giving the exact position with no touch handling
		// involved.
		tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, row(position), position, position);
		// Every long tap ends with the action mode open; the helpers rely on mode() being set.
		support.waitUntil(() -> mode() != null);
	}

	ActionMode mode() {
		return (ActionMode) field(SelectionActionMode.class, tab.selectionMode, "actionMode");
	}

	/**
	 * No load of the tab runs (a loading list takes no taps). The list is enabled at the end of a
	 * load while a later one may still run: its new adapter would drop the rows' checks.
	 */
	boolean loaded() {
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(PlaylistFragment.class, tab, "loadTask");
		// Both checks are needed: the list is enabled again at the end of a load even while a
		// later load may still be running.
		return tab.listView.isEnabled() && (task == null || task.getStatus() == AsyncTask.Status.FINISHED);
	}

	static Object field(Class<?> type, Object object, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps an item of the action mode's menu. */
	void action(int id) {
		assertTrue(mode().getMenu().performIdentifierAction(id, 0));
		support.waitUntil(() -> true);
	}

	/** Taps an item of the toolbar's menu. */
	void option(int id) {
		assertTrue(support.activity.toolbar.getMenu().performIdentifierAction(id, 0));
		support.waitUntil(() -> true);
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		support.waitUntil(() -> true);
	}

	void type(String text) {
		((EditText) dialog().findViewById(R.id.edit1)).setText(text);
		confirm();
	}

	/** Picks a playlist in the playlist picker once it shows. */
	void pick(String title) {
		support.waitUntil(() -> dialog() != null && dialog().isShowing() && findList(dialog().getWindow().getDecorView()) != null
				&& findList(dialog().getWindow().getDecorView()).getAdapter() instanceof PlaylistAdapter);
		ListView list = findList(dialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((PLData) list.getAdapter().getItem(i)).title.equals(title)) {
				list.performItemClick(null, i, i);
				support.waitUntil(() -> true);
				return;
			}
		fail("no " + title);
	}

	/**
	 * Taps the snackbar's action once it shows, with the change made at the player (it stays 2.75 s:
	 * the clock moves slowly, so the list's reload ends before it goes).
	 */
	void tapSnackbar(int label, BooleanSupplier changed) {
		support.waitUntil(() -> changed.getAsBoolean() && snackbarAction(label) != null, 10);
		snackbarAction(label).performClick();
	}

	/**
	 * Undoes the change as soon as its snackbar shows; the undo's reload has started when "recovered"
	 * shows. The undo waits for the tab's lock until the tapped snackbar has gone (see
	 * StandInSupport.noSnackbar).
	 */
	void undo(BooleanSupplier changed) {
		// Holding the tab's lock keeps the undo from running until noSnackbar returns, so the
		// "recovered" snackbar read next belongs to the undo.
		synchronized (tab.lock) {
			tapSnackbar(R.string.undo, changed);
			support.noSnackbar();
		}
		support.waitUntil(() -> support.activity.getString(R.string.playlist_recovered).equals(snackbarText()));
	}

	View snackbarAction(int label) {
		TextView view = support.activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
		// The comparison ignores case because the action's label may be shown in another case than
		// the string resource.
		return view != null && view.isShown() && view.getText().toString().equalsIgnoreCase(support.activity.getString(label)) ? view : null;
	}

	String snackbarText() {
		TextView view = support.activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
		return view == null ? null : view.getText().toString();
	}

	/** The middle of a view in the list's coordinates. */
	int[] center(View view) {
		Rect r = new Rect();
		view.getDrawingRect(r);
		// The touch events go to the list, so the point must be in the list's coordinates, not the
		// row's.
		tab.listView.offsetDescendantRectToMyCoords(view, r);
		return new int[] {r.centerX(), r.centerY()};
	}


	// ---- the player's state ----

	JSONObject info() throws Exception {
		return new JSONObject(support.player.template("info.json"));
	}

	String infoTitle() {
		try {
			// "helper1" holds JSON as a string. Any failure gives "" so that a waitUntil keeps
			// polling.
			return new JSONObject(info().getString("helper1")).getString("title");
		} catch (Exception e) {
			return "";
		}
	}

	/** Row i of the player's active playlist (its first page). */
	JSONObject song(int i) {
		try {
			return new JSONObject(support.player.template("playlist.json")).getJSONArray("playlist").getJSONObject(i);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The player's playlists in order: name -> item count. */
	Map<String, Integer> playlists() {
		try {
			Map<String, Integer> playlists = new LinkedHashMap<>();
			JSONArray array = info().getJSONArray("playlists");
			for (int i = 0; i < array.length(); i++)
				playlists.put(array.getJSONObject(i).getString("name"), array.getJSONObject(i).getInt("count"));
			return playlists;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The item count of the player's playlist of that name, -1 when there is none. */
	int count(String name) {
		// Returning -1 for a missing playlist lets a wait tell "gone" (below 0) apart from "empty"
		// (0).
		return playlists().getOrDefault(name, -1);
	}

	@Test public void songViewOfAHiddenQueryPlaylistAndOfNoPlaylist() throws Exception {
		// The query playlist is made active and then Default again, so the tab opens on its list
		// of playlists.
		support.player.command("CreatePlaylist", "#Q -Recent", "1");
		support.player.command("SwitchPlaylist", "0");
		openTab();
		tapRow(rows().indexOf("Recent | [0]"));
		BooleanSupplier ended = () -> {
			AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(PlaylistFragment.class, tab, "loadTask");
			return task.getStatus() == AsyncTask.Status.FINISHED && tab.emptyView.getVisibility() == View.VISIBLE;
		};
		// the query playlist is hidden (the default): the empty view shows and the load ends
		support.waitUntil(() -> tab.playlistView && ended.getAsBoolean());
		// A hidden query playlist gets no adapter, yet the list must be enabled again once the
		// load ends.
		assertNull(tab.listView.getAdapter());
		assertTrue(tab.listView.isEnabled());

		// every playlist removed at the player: the song view shows it empty
		for (int i = 0; i < 3; i++)
			support.player.command("RemovePlaylist", "0");
		support.waitUntil(() -> tab.items.isEmpty() && ended.getAsBoolean());
		assertTrue(tab.playlistView);
	}

	/** A playlist the player holds with an empty name is listed, with no letter on its icon. */
	@Test public void playlistWithAnEmptyNameIsListed() throws Exception {
		support.player.command("RenamePlaylist", "", "1");
		openTab();
		// The unnamed playlist's row shows only its count.
		assertEquals(Arrays.asList("Default | [24]", "[6]"), rows());
	}
}
