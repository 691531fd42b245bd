/*
 * Drives the now-playing panel that MainActivity hosts, with support.player playing. Each test
 * calls openPanel to start playback, connect and expand the panel on a page, then works a
 * fragment's buttons, toolbar menu, gestures or dialogs. Effects are checked on the player itself,
 * through info(), titleAt() and received(), which read support.player's template, playlist and
 * command log. They are also checked in the panel's views. Most checks go through waitUntil,
 * because the app sees a change only on a later poll of the player. The activity and panel fields
 * are set by openPanel, or directly after a recreate, and menu() and the started-activity checks
 * depend on them.
 */
package com.rallabex.foobarcon.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.biography.BiographyActivity;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.library.LibraryActivity;
import com.rallabex.foobarcon.trackinfo.TrackInfoActivity;
import com.rallabex.standin.lyrics.LyricsStandIn;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The now-playing panel as MainActivity hosts it, the player's stand-in playing: one test a job.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingPanelTest {
	/**
	 * Each test gets its own StandInSupport, which supplies the player, the connected launch, the
	 * activity controller and waitUntil.
	 */
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * Set by openPanel or after a recreate. getNextStartedActivity checks read from it.
	 */
	private MainActivity activity;
	/**
	 * The panel inside activity; menu() picks items from its toolbar.
	 */
	private SlidingPanel panel;

	@Test
	public void controlsChangeThePlayerAndThePanelShowsIt() throws Exception {
		// the info stays shown (setting "never hide"): its 3 s on the test's fast clock would put the
		// bar shown as the volume back to the position before the player's answer shows
		AppPrefs.getInstance().putString("info_hide_timeout_portrait", "0");
		// Page 1 of the panel's pager holds the command fragment with the transport buttons.
		NowPlayingCmdFragment cmd = openPanel(1, NowPlayingCmdFragment.class);
		View view = cmd.getView();
		TextView barTitle = panel.findViewById(R.id.text1);

		view.findViewById(R.id.btnNext).performClick();
		// Next is confirmed twice: the player's current title changes, and the panel's bar title
		// follows it.
		waitUntil(() -> "Harbor Wall".equals(info("helper1")) && "Harbor Wall".equals(barTitle.getText().toString()));
		view.findViewById(R.id.btnPrev).performClick();
		waitUntil(() -> "Lanterns".equals(barTitle.getText().toString()));
		view.findViewById(R.id.btnPlayPause).performClick();
		// The button's icon is checked by the resource it was created from, so it shows play while
		// paused and pause while playing.
		waitUntil(() -> "1".equals(info("isPaused")) && image(view, R.id.btnPlayPause) == R.drawable.ic_play);
		view.findViewById(R.id.btnPlayPause).performClick();
		waitUntil(() -> "1".equals(info("isPlaying")) && image(view, R.id.btnPlayPause) == R.drawable.ic_pause);

		// the bar seeks; with the volume shown (dB by default) it sets the volume
		SeekBar seekBar = view.findViewById(R.id.seekBar);
		drag(seekBar, 0.5f);
		// The track is 3:34, that is 214 s, so a drag to half the bar seeks to about 107 s.
		waitUntil(() -> Integer.parseInt(info("elapsedTime")) >= 107 && seekBar.getProgress() >= 50);
		view.findViewById(R.id.btnVolume).performClick();
		drag(seekBar, 0.5f);
		// With the volume shown, half the bar leaves the player at volumedb "180", which the panel
		// displays as -18 against a "0dB" maximum.
		waitUntil(() -> "180".equals(info("volumedb")) && "-18".equals(text(view, R.id.time_play)) && "0dB".equals(text(view, R.id.time_total)));
		// back to the position; the menu swaps the bar's default to the volume
		view.findViewById(R.id.btnVolume).performClick();
		waitUntil(() -> "3:34".equals(text(view, R.id.time_total)));
		menu(R.id.menu_switch_seekbar);
		waitUntil(() -> "0dB".equals(text(view, R.id.time_total)));
		// The menu choice persists the swap in preferences, not only in the view.
		assertTrue(AppPrefs.getInstance().getBoolean("preferences_seekbar_vol", false));

		// playback order from the dialog: the button shows it
		view.findViewById(R.id.btnOrder).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = find(dialog.getWindow().getDecorView(), ListView.class);
		// Choice 2 of the order dialog is stored as order "2" on the player and shown with the
		// repeat-track icon.
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2".equals(info("order")) && image(view, R.id.btnOrder) == R.drawable.ic_repeat_track);

		// random play mode: the order button plays a random track
		menu(R.id.menu_play_random_mode);
		// In random play mode, the order button sends StartRandom instead of opening the order
		// dialog.
		view.findViewById(R.id.btnOrder).performClick();

		// (a menu click asks the player for the menu's states unless such a request is running)
		waitUntil(() -> received("StartRandom") && !cmd.menuStateRequestPending);
		menu(R.id.menu_stop_after_current);
		// Parse with [SAC] returns the player's stop-after-current flag, and the checked menu item
		// must agree with it. [SAQ] below does the same for stop after queue.
		waitUntil(() -> "1".equals(support.player.command("Parse", "[SAC]").trim()) && panel.toolbar.getMenu().findItem(R.id.menu_stop_after_current).isChecked());
		menu(R.id.menu_stop_after_queue);
		waitUntil(() -> "1".equals(support.player.command("Parse", "[SAQ]").trim()) && panel.toolbar.getMenu().findItem(R.id.menu_stop_after_queue).isChecked());

		menu(R.id.menu_playback_stop);
		waitUntil(() -> "0".equals(info("isPlaying")) && "0".equals(info("isPaused")) && FooControlService.getPlaybackState().stopped);
		// Playback resumes on the player directly, so a long press can be tested from a playing
		// state: it stops, unlike a plain click.
		support.player.command("PlayOrPause");
		waitUntil(() -> FooControlService.getPlaybackState().playing);
		view.findViewById(R.id.btnPlayPause).performLongClick();
		waitUntil(() -> FooControlService.getPlaybackState().stopped && image(view, R.id.btnPlayPause) == R.drawable.ic_play);

		menu(R.id.menu_exit);
		// Exit opens a dialog holding a spinner instead of closing at once.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
	}

	@Test
	public void sendKeysStoresAShortcutAndSendsIt() {
		openPanel(1, NowPlayingCmdFragment.class);
		menu(R.id.menu_send_keys);
		Dialog keys = ShadowDialog.getLatestDialog();
		View first = keys.findViewById(R.id.shortcut1);
		// An unset shortcut's button is disabled until a name and keys are saved through its edit
		// dialog.
		assertFalse(first.findViewById(R.id.btn_shortcut).isEnabled());
		first.findViewById(R.id.btn_edit).performClick();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.edit1)).setText("Full screen");
		((TextView) edit.findViewById(R.id.edit2)).setText("Alt+Enter");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work, so the saved shortcut's label is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Full screen", text(first, R.id.btn_shortcut));
		first.findViewById(R.id.btn_shortcut).performClick();
		// Clicking the shortcut sends its key combination, which the player records.
		waitUntil(() -> support.player.getKeys().contains("Alt+Enter"));
		// the third shortcut is for the paid version only
		assertEquals("Pro version only", text(keys.findViewById(R.id.shortcut3), R.id.btn_shortcut));
	}

	@Test
	public void trackDetailsRatingAndGoTo() throws Exception {
		NowPlayingInfo2Fragment info = openPanel(1, NowPlayingInfo2Fragment.class);
		// The rating bar must have a width before drag, which computes its target from getWidth().
		waitUntil(() -> info.musicInfo.getVisibility() == View.VISIBLE && info.ratingBar.getWidth() > 0);
		assertEquals("Northern Lights", info.albumText.getText().toString());
		assertEquals("FLAC", info.info1Text.getText().toString());
		assertEquals("Track 01/6", info.info2Text.getText().toString());
		assertEquals(5f, info.ratingBar.getRating(), 0f);

		// the middle of the five stars: 3 for the playing track
		drag(info.ratingBar, 0.5f);
		// FormatTitles returns a JSON array with title and rating for the playing track.
		waitUntil(() -> "[\"Lanterns\",\"3\"]".equals(support.player.command("FormatTitles", "%title%|%rating%")));

		info.getView().findViewById(R.id.overflow_menu).performClick();
		waitUntil(() -> shadowOf(support.app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(support.app).getLatestPopupWindow();
		ListView items = find(popup.getContentView(), ListView.class);
		// artist, album, genre: no composer tag
		assertEquals(3, items.getCount());
		// Row 1 of the popup is the album: it starts LibraryActivity with query_type 1 and the
		// album name as the initial value.
		items.performItemClick(items.getChildAt(1), 1, 1);
		Intent library = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
		assertEquals(1, library.getIntExtra("query_type", -1));
		assertEquals("Northern Lights", library.getStringExtra("query_initial"));
	}

	@Test
	public void albumArtGesturesAndMenu() throws Exception {
		// Set before the panel opens; under this tap action, the later tap on the right third
		// plays the next track.
		AppPrefs.getInstance().putString("preferences_tap_action", "1");
		AlbumArtFragment art = openPanel(1, AlbumArtFragment.class);
		waitUntil(() -> art.albumArtView.getDrawable() != null && art.albumArtView.getBackground() instanceof ColorDrawable);
		// the cover of Lanterns' album (Northern Lights, #2f6db5), not a placeholder
		waitUntil(() -> art.albumArtView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) art.albumArtView.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF2F6DB5);

		// display mode 1: the cover also fills the background, padded
		AppPrefs.getInstance().putString("albumart_mode", "1");
		// The mode preference changes first, then a PayloadHolder is posted on the EventBus. The
		// waits that follow show the view then applied the new mode.
		EventBus.getDefault().post(new PayloadHolder(this));
		waitUntil(() -> art.albumArtBgView.getDrawable() != null && art.albumArtView.getPaddingTop() > 0);
		// mode 2: cropped to fill, unpadded
		AppPrefs.getInstance().putString("albumart_mode", "2");
		EventBus.getDefault().post(new PayloadHolder(this));
		waitUntil(() -> art.albumArtView.getScaleType() == ImageView.ScaleType.CENTER_CROP && art.albumArtView.getPaddingTop() == 0);

		// a tap on the right third plays the next track; a drag on the left edge turns the volume
		tap(art.albumArtView, 0.9f);
		waitUntil(() -> "Harbor Wall".equals(info("helper1")));
		long t = SystemClock.uptimeMillis();
		View cover = art.albumArtView;
		// A vertical drag at x = 5, from y 300 to 400 in four 25 px moves over 250 ms.
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		for (int i = 1; i <= 4; i++)
			cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 5, 300 + 25 * i, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 5, 400, 0));
		// sent; the next poll's state shows the volume in a toast (it would come over the gate's toasts)
		waitUntil(() -> received("VolumeDBDelta") && ShadowToast.getLatestToast() != null && toast().startsWith("Vol "));
		// The drag raised the player's volume in both its dB field and its plain volume field.
		assertTrue(Integer.parseInt(info("volumedb")) > 0);
		assertTrue(Integer.parseInt(info("volume")) > 20);

		menu(R.id.menu_track_info);
		assertEquals(TrackInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(R.id.menu_google);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView terms = find(search.getWindow().getDecorView(), ListView.class);
		// the artist is checked; the title is added
		terms.performItemClick(terms.getChildAt(2), 2, 2);
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.google.com/search?q=The+Quiet+Harbors+Harbor+Wall", shadowOf(activity).getNextStartedActivity().getDataString());

		// the ad version's gate: these items open nothing
		for (int item : new int[] { R.id.menu_image_viewer, R.id.menu_doc_viewer, R.id.menu_timer2 }) {
			Dialog before = ShadowDialog.getLatestDialog();
			menu(item);
			assertEquals(activity.getString(R.string.not_valid_for_ad), toast());
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(before == ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void panelPlaylistSortReorderRemoveSearchQueue() throws Exception {
		PlaylistFragment list = openPanel(0, PlaylistFragment.class);
		ListView rows = list.listView;
		// the playing playlist, the playing item marked
		waitUntil(() -> showsThePlayersPlaylist(list) && rows.getChildAt(0).findViewById(R.id.img_playing).getVisibility() == View.VISIBLE);
		// The header names the playing playlist, "Default".
		assertEquals("Default", text(list.getView(), R.id.text1));

		menu(R.id.menu_playlist_sort_title);
		// the sorted list scrolls to the playing track
		waitUntil(() -> "Autumn Embers".equals(titleAt(0)) && "Lanterns".equals(titleAt(7)) && rows.getFirstVisiblePosition() == 7
				&& showsThePlayersPlaylist(list));

		// select a row, drag it one row down by its handle
		int first = rows.getFirstVisiblePosition();
		// A long click on row index first + 1 (8) selects it and shows its drag handle.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), first + 1, 0);
		waitUntil(() -> rows.getChildAt(1).findViewById(R.id.drag).getVisibility() == View.VISIBLE);
		View handle = rows.getChildAt(1).findViewById(R.id.drag);
		// The handle's centre in list coordinates is the row's top plus the handle's offset inside
		// the row.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = rows.getChildAt(1).getTop() + handle.getTop() + handle.getHeight() / 2f;
		int step = rows.getChildAt(1).getHeight();
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving 1.2 row heights drops the row one place lower. Last Ferry goes from index 8 to 9,
		// and Low Tide, formerly at 9, moves to 8.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + step * 1.2f, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + step * 1.2f, 0));
		waitUntil(() -> "Low Tide".equals(titleAt(8)) && "Last Ferry".equals(titleAt(9)) && showsThePlayersPlaylist(list));

		// remove the selected row (it moved with the drag), then undo
		support.noSnackbar();
		// The action mode is a private field of playlistSelection, read by reflection.
		ActionMode mode = (ActionMode) field(list.playlistSelection, "actionMode");
		mode.getMenu().performIdentifierAction(R.id.menu_playlist_active_item_remove, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the bar's Undo lasts 2.75 s of the clock, which a warm JVM's rounds outrun: the clock stands still
		support.waitUntil(() -> "Lowland".equals(titleAt(9)) && showsThePlayersPlaylist(list), 0);
		// The snackbar's Undo puts Last Ferry back at index 9.
		activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		waitUntil(() -> "Last Ferry".equals(titleAt(9)) && showsThePlayersPlaylist(list));

		// search in the playing playlist and play a hit
		menu(R.id.menu_playlist_search);
		list.searchView.setQuery("ferry", false);
		// one hit (+ the list's footer)
		waitUntil(() -> rows.getCount() == 2 && "Last Ferry".equals(text(rows.getChildAt(0), R.id.title)));
		// Tapping the hit plays it on the player, not the row at index 0 of the full playlist.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitUntil(() -> "Last Ferry".equals(info("helper1")));
		// Back closes the search and restores the full playlist.
		panel.handleBackPressed();
		waitUntil(() -> list.searchQuery == null && showsThePlayersPlaylist(list));

		// a queue shows as the queue view; the menu switches back to the playlist
		support.player.command("QueueItems", "2;4");
		FooControlService.resume();
		// Two queued items plus the footer make three rows, and the first queued item, Copper
		// Wire, comes first.
		waitUntil(() -> list.inQueue && rows.getCount() == 2 + 1 && "Copper Wire".equals(text(rows.getChildAt(0), R.id.title)));
		assertEquals(activity.getString(R.string.queue), text(list.getView(), R.id.text1));
		menu(R.id.menu_switch_playlist);
		waitUntil(() -> !list.inQueue && showsThePlayersPlaylist(list));
	}

	@Test
	public void trackInfoAndBiographyOpenWithTheirContent() throws Exception {
		// start(0) followed by getPort() reads back whichever port the server took.
		LyricsStandIn sites = new LyricsStandIn(new File("stubs/lyrics-data.txt")).start(0);
		// These JVM properties route plain HTTP requests through the local server, so track info
		// and biography fetch their content from it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
		try {
			openPanel(1, AlbumArtFragment.class);
			menu(R.id.menu_track_info);
			// The started intent is only recorded, so the activity is built from it by hand.
			ActivityController<TrackInfoActivity> info = Robolectric.buildActivity(TrackInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
			ListView fields = info.get().findViewById(R.id.list);
			waitUntil(() -> fields.getChildCount() > 3);
			assertEquals("Title Lanterns", text(fields.getChildAt(0), R.id.text1) + " " + text(fields.getChildAt(0), R.id.text2));
			assertEquals("Artist The Quiet Harbors", text(fields.getChildAt(1), R.id.text1) + " " + text(fields.getChildAt(1), R.id.text2));
			info.close();

			menu(R.id.menu_biography);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			ActivityController<BiographyActivity> bio = Robolectric.buildActivity(BiographyActivity.class, intent).setup();
			TextView text = bio.get().findViewById(R.id.biography);
			waitUntil(() -> text.getText().toString().startsWith("The Quiet Harbors are a four-piece rock band"));
			assertEquals("The Quiet Harbors", bio.get().getTitle());
			bio.close();
			// the second time it comes from the cache; an artist the source lacks has none
			sites.stop();
			bio = Robolectric.buildActivity(BiographyActivity.class, intent).setup();
			TextView cached = bio.get().findViewById(R.id.biography);
			waitUntil(() -> cached.getText().toString().startsWith("The Quiet Harbors are"));
			bio.close();
			sites = new LyricsStandIn(new File("stubs/lyrics-data.txt")).start(0);
			System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
			// A new server is started on a new port, and the proxy port is updated to reach it,
			// before an artist the data file lacks is opened.
			bio = Robolectric.buildActivity(BiographyActivity.class, new Intent(activity, BiographyActivity.class).putExtra("artist", "Dust Engine")).setup();
			TextView none = bio.get().findViewById(R.id.biography);
			waitUntil(() -> activity.getString(R.string.biography_none).equals(none.getText().toString()));
			bio.close();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			sites.stop();
		}
	}

	/** The player playing its first track; MainActivity connected, the panel expanded on the page. */
	private <T extends Fragment> T openPanel(int page, Class<T> fragmentClass) {
		// Starts track 0 only when the player is neither playing nor paused, so the panel always
		// has a track to show.
		if ("0".equals(info("isPlaying")) && "0".equals(info("isPaused")))
			support.player.command("Start", "0");
		activity = support.launchConnected();
		panel = activity.nowPlayingPanel;
		// A non-null title shows the app has read the playing track before the panel is expanded.
		waitUntil(() -> FooControlService.getPlaybackState().title != null);
		activity.slidingPanel.setPanelState(PanelState.EXPANDED);
		waitUntil(() -> activity.slidingPanel.isPanelExpanded());
		panel.viewPager.setCurrentItem(page);
		// Runs queued main-looper work, so the pager has shown the requested page before fragments
		// are searched.
		shadowOf(Looper.getMainLooper()).idle();
		// A top-level fragment counts only when its view is shown. Child fragments of any
		// top-level fragment are accepted without that check.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (fragmentClass.isInstance(f) && f.getView() != null && f.getView().isShown())
				return fragmentClass.cast(f);
			for (Fragment child : f.getChildFragmentManager().getFragments())
				if (fragmentClass.isInstance(child))
					return fragmentClass.cast(child);
		}
		// Reached when no fragment of the class is found.
		throw new AssertionError(fragmentClass + " not in the panel");
	}

	private void waitUntil(BooleanSupplier condition) {
		// Waits on support's terms, with the default clock behaviour.
		support.waitUntil(condition);
	}

	private void menu(int id) {
		panel.toolbar.getMenu().performIdentifierAction(id, 0);
		// Idles the main looper so the menu item's effects, such as a dialog it opens, exist when
		// the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A value of the stand-in's info.json; "helper1" gives the title. */
	private String info(String key) {
		try {
			JSONObject json = new JSONObject(support.player.template("info.json"));
			// helper1 holds a nested JSON string, so its title needs a second parse. Any other key
			// is read at the top level.
			return key.equals("helper1") ? new JSONObject(json.getString(key)).getString("title") : json.getString(key);
		} catch (Exception e) {
			// Wrapping checked exceptions lets wait conditions call this inside lambdas.
			throw new AssertionError(e);
		}
	}

	private boolean received(String cmd) {
		// Searches the whole command log, so a command sent at any earlier point in the test
		// counts.
		return support.player.getReceivedCommands().stream().anyMatch(c -> cmd.equals(c.get("cmd")));
	}

	/** The title of the item at index i of the stand-in's active playlist. */
	private String titleAt(int i) {
		try {
			// Asks the player to format index i alone and takes the single title from the returned
			// array.
			return new JSONArray(support.player.command("FormatTitles", "%title%", String.valueOf(i))).getString(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Each row shown holds the stand-in's item at that position. */
	private boolean showsThePlayersPlaylist(PlaylistFragment list) {
		ListView rows = list.listView;
		int shown = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View title = rows.getChildAt(i).findViewById(R.id.title);
			// Rows without a title view, such as the footer, are skipped.
			if (title == null)
				continue;
			// Each shown title is compared with the player's title at the same adapter position,
			// so a stale or scrolled-off row fails the check.
			if (!((TextView) title).getText().toString().equals(titleAt(rows.getFirstVisiblePosition() + i)))
				return false;
			shown++;
		}
		// False when no titled row is shown, so an empty list never passes.
		return shown > 0;
	}

	private static String toast() {
		// Reads the R.id.text view inside the latest toast's own view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// Gives the resource id the drawable was created from, for comparison with an R.drawable
		// id.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A press at the left end, a move to the fraction of the width, a release there. */
	private static void drag(View view, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// The press starts at x = 1 rather than 0, just inside the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() * fraction, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, view.getWidth() * fraction, y, 0));
	}

	private static void tap(View view, float fraction) {
		long t = SystemClock.uptimeMillis();
		// Down and up 10 ms apart at the same point, centred vertically, with x as a fraction of
		// the width.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * fraction, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, view.getWidth() * fraction, view.getHeight() / 2f, 0));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that includes the view itself and returns the first view of the type,
		// or null.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void lastPlayedSettingFollowsTheNextTrackDownTheList() {
		// Set before the panel opens, so the playlist fragment reads it when it is built.
		AppPrefs.getInstance().putBoolean("preferences_last_played", true);
		PlaylistFragment list = openPanel(0, PlaylistFragment.class);
		ListView rows = list.listView;
		waitUntil(() -> showsThePlayersPlaylist(list) && rows.getFirstVisiblePosition() == 0);
		// the player goes on to a track below the rows shown: the list jumps to it
		support.player.command("Start", "20");
		// Index 20 lies below the rows first shown, so the list must scroll until 20 falls between
		// its first and last visible positions.
		waitUntil(() -> FooControlService.getPlayingItemIndex() == 20 && rows.getFirstVisiblePosition() <= 20
				&& rows.getLastVisiblePosition() >= 20 && showsThePlayersPlaylist(list));
	}

	@Test
	public void onlineSearchOpensASecureCustomEngine() {
		// %s in the custom engine is replaced by the checked terms, joined with '+', giving a URL
		// on the configured engine.
		AppPrefs.getInstance().putString("preferences_custom_online_search", "https://search.example.org/find?q=%s");
		openPanel(1, AlbumArtFragment.class);
		menu(R.id.menu_google);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		// the artist is checked
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://search.example.org/find?q=The+Quiet+Harbors", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void albumArtMenuShowsTheLyricsStateAfterTheScreenIsRebuilt() {
		support.launchConnected();
		// a turn of the screen: the activity is rebuilt from its saved state
		support.controller.recreate();
		activity = support.activity = support.controller.get();
		panel = activity.nowPlayingPanel;
		activity.slidingPanel.setPanelState(PanelState.EXPANDED);
		waitUntil(() -> activity.slidingPanel.isPanelExpanded() && panel.toolbar.getMenu().findItem(R.id.menu_lyrics_show) != null);
		// lyrics are off: the menu offers to show them, not to hide them
		assertTrue(panel.toolbar.getMenu().findItem(R.id.menu_lyrics_show).isVisible());
		assertFalse(panel.toolbar.getMenu().findItem(R.id.menu_lyrics_hide).isVisible());
	}
}
