/*
 * Robolectric tests for the settings screens: each SettingsActivity is built from the intent its
 * parent started, and its PreferenceFragment is driven the way a user would, through list row
 * clicks, dialog buttons and touch drags. open records every controller in screens so that
 * closeScreens closes them all after each test. The connected tests launch MainActivity through
 * support, change settings while the main screen is paused, then resume it and check that the
 * playlist rows, the volume key, the notification and the caches behave differently. Checks read
 * AppPrefs, preference summaries, the commands support.player received and the platform's
 * notification and dialog state.
 */
package com.rallabex.foobarcon.settings;

import static org.junit.Assert.*;
import static com.rallabex.foobarcon.StandInSupport.findView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.biography.BiographyCache;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.view.NavigationItem;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screens (issue 11): opened from the drawer and from their parent screens, the
 * settings reaching the code that reads them, the custom preferences, and About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * Every controller that open builds, including sub-screens, so none is left running after a
	 * test.
	 */
	private final List<ActivityController<SettingsActivity>> screens = new ArrayList<>();

	@After public void closeScreens() {
		for (ActivityController<SettingsActivity> screen : screens)
			screen.close();
	}

	/** Jobs 1 and 2: each screen opens its sub-screens (the drawer opens the main one: next test), and together they hold every setting the app reads. */
	@Test public void everyScreenOpensFromItsParentAndHoldsItsSettings() {
		// A plain intent for SettingsActivity opens the main screen, which must be a
		// MainSettingsFragment.
		PreferenceFragment settings = open(new Intent(support.app, SettingsActivity.class));
		assertTrue(settings instanceof MainSettingsFragment);

		// each sub-screen as "key=its fragment", and every setting the app reads
		Set<String> keys = new HashSet<>();
		// Walks and opens every sub-screen recursively, collecting each preference key and a
		// "key=FragmentName" entry for each sub-screen.
		walk(settings, keys);
		// Entries containing "=" check that a sub-screen key opens that fragment class; plain
		// entries only check that the key exists somewhere. Each failing assertion names the
		// missing entry.
		for (String key : ("screen_track_list=TrackListFragment screen_sort_pattern=SortPatternFragment screen_query_step=QueryStepFragment " +
				"screen_volume=VolumeFragment screen_alarm=AlarmFragment screen_advanced=AdvancedSettingsFragment " +
				"screen_track_click_action=TrackClickFragment screen_network=NetworkSettingsFragment screen_pro=ProSettingsFragment " +
				"preferences_hw_key preferences_linear_volume preferences_list_albumart preferences_track_number preferences_use_statistics " +
				"preferences_last_played preferences_library_song_action preferences_playlist_song_action preferences_active_playlist_song_action " +
				"preferences_sort_pattern_use_fb2k preferences_sort_pattern preferences_query_use_albumartist preferences_query_sep_artist " +
				"preferences_query_sep_genre preferences_use_noti preference_aacache_clear preferences_audio_focus_pause2 " +
				"preferences_audio_focus_option theme preferences_full_screen preferences_backlight preferences_screen_rotation " +
				"preferences_sync_interval2 preferences_timeout_network preferences_max_network_retry preferences_media_button " +
				"preferences_noti_close_button preferences_now_metadata preferences_auto_nowplaying preferences_tap_action " +
				"preferences_slide_action preferences_slide_action_sensitivity preferences_lyrics_alpha " +
				"preferences_custom_online_search preferences_separate_playlist preferences_show_edit_playlist_snackbar preferences_playlist_hide " +
				"preferences_playlist_hide_queue preferences_browser_filter_nonplayable nowplaying_use_statistics shake_action " +
				"preferences_show_playlist preferences_show_library preferences_show_browser albumart_mode info_hide_timeout_portrait " +
				"info_hide_timeout_landscape").split(" "))
			assertTrue(key, keys.contains(key));
	}

	/** Job 1: changes reach what the app does: the playlist rows, the volume key, the caches. */
	@Test public void changedSettingsChangeWhatTheAppDoes() throws Exception {
		// The Start command with "0" is given to support.player before the app connects; later
		// steps read the playing item from its state.
		support.player.command("Start", "0");
		MainActivity main = support.launchConnected();
		// the playlists tab: a tap on the active playlist shows its tracks
		support.waitUntil(() -> "Default".equals(firstRowTitle(main)));
		AbsListView playlists = pageList(main);
		// A click on the first playlist row (Default) opens its tracks, so the first row title
		// then changes.
		playlists.performItemClick(playlists.getChildAt(0), playlists.getFirstVisiblePosition(), 0);
		support.waitUntil(() -> firstRowTitle(main) != null && !"Default".equals(firstRowTitle(main)));
		String title = firstRowTitle(main);
		// Before the setting is changed, a track title must not begin with digits and a space.
		assertFalse(title, title.matches("\\d+ .*"));

		// the hardware key: volume up sends a volume command, after "next, previous" the next track
		volumeUp(main);
		// With the default key setting, volume up sends a volume command and no StartNext.
		support.waitUntil(() -> received("VolumeDBDelta"));
		assertFalse(received("StartNext"));

		NotificationManager notifications = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 must be showing first, so its later removal can be checked.
		support.waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
		drawer(main, "setting");
		// The settings screen is started for a result; the request is kept because its code is
		// needed to answer the main screen later.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The main screen is paused as the settings screen covers it, and is resumed only after
		// the result is handed back.
		support.controller.pause();
		PreferenceFragment settings = open(started.intent);
		PreferenceFragment trackList = openChild(settings, "screen_track_list");
		// Toggles the track number setting; its effect shows once the main screen resumes.
		click(trackList, "preferences_track_number");

		PreferenceFragment volume = openChild(settings, "screen_volume");
		click(volume, "preferences_hw_key");
		// Item 2 of the key list is the entry the summary then shows as "Next, previous".
		clickItem((AlertDialog) ((DialogPreference) volume.findPreference("preferences_hw_key")).getDialog(), 2);
		assertEquals("Next, previous", volume.findPreference("preferences_hw_key").getSummary().toString());

		// the notification: the service rereads its settings
		click(openChild(settings, "screen_alarm"), "preferences_use_noti");
		support.waitUntil(() -> shadowOf(notifications).getNotification(0) == null);

		// the caches: the player's, the images, the biographies, the lyrics
		String cover = "http://127.0.0.1/cover.png";
		ImageLoader.getInstance().getMemoryCache().put(cover, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ImageLoader.getInstance().getDiskCache().save(cover, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
		BiographyCache.save(support.app, "Artist", "A biography");
		support.app.openOrCreateDatabase("lyrics.db", 0, null).close();
		PreferenceFragment advanced = openChild(settings, "screen_advanced");
		click(advanced, "preference_aacache_clear");
		// The confirmation dialog is answered first; the latest dialog after that is the progress
		// dialog, which closes when clearing ends.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		support.waitUntil(() -> !progress.isShowing());
		// The clear reaches support.player as a ClearCache command and empties every local cache
		// filled above.
		assertTrue(received("ClearCache"));
		assertNull(ImageLoader.getInstance().getMemoryCache().get(cover));
		assertFalse(ImageLoader.getInstance().getDiskCache().get(cover).exists());
		assertNull(BiographyCache.load(support.app, "Artist"));
		assertFalse(support.app.getDatabasePath("lyrics.db").exists());

		// back on the main screen: its result (receiveResult would find the sub-screens' request)
		shadowOf(main).internalCallDispatchActivityResult(null, started.requestCode, Activity.RESULT_CANCELED, null);
		support.controller.resume();
		// \Q and \E quote the title, so characters in it that mean something in a regex are
		// matched literally. With track numbers on, a title "Song" must show as, for example, "1
		// Song".
		support.waitUntil(() -> String.valueOf(firstRowTitle(main)).matches("\\d+ \\Q" + title + "\\E"));
		int item = playingItem();
		volumeUp(main);
		// With the key now set to "Next, previous", volume up must move the playing item forward
		// by exactly one.
		support.waitUntil(() -> playingItem() == item + 1);
	}

	/** Job 3: the custom preferences: slider, drag-sorted checklist with its custom tags, list with a checkbox, summaries showing the value. */
	@Test public void customPreferencesStoreWhatIsChosen() {
		PreferenceFragment main = open(new Intent(support.app, SettingsActivity.class));

		click(main, "preferences_lyrics_alpha");
		DialogPreference alpha = (DialogPreference) main.findPreference("preferences_lyrics_alpha");
		// The default summary shows the stored value as a percentage: 75 becomes "75 %".
		assertEquals("75 %", alpha.getSummary().toString());
		((SeekBar) alpha.getDialog().findViewById(R.id.seek_bar)).setProgress(42);
		press((AlertDialog) alpha.getDialog(), DialogInterface.BUTTON_POSITIVE);
		// The slider is set to 42 but the stored value is 40: the preference snaps the choice to a
		// coarser step, and the summary shows the snapped value.
		assertEquals(40, AppPrefs.getInstance().getInt("preferences_lyrics_alpha", 0));
		assertEquals("40 %", alpha.getSummary().toString());

		// now playing's extra fields: check two, drag the second above the first, add custom tags
		click(main, "preferences_now_metadata");
		DialogPreference fields = (DialogPreference) main.findPreference("preferences_now_metadata");
		AlertDialog dialog = (AlertDialog) fields.getDialog();
		ListView list = dialog.findViewById(R.id.listdnd);
		// The main looper must run once so the list lays out its rows before positions and
		// children are read.
		ShadowLooper.idleMainLooper();
		// Starts from the row at the list's centre so both it and the next row are on screen;
		// child indexes are found by subtracting the first visible position.
		int middle = list.pointToPosition(list.getWidth() / 2, list.getHeight() / 2);
		String upper = rowText(list, middle), lower = rowText(list, middle + 1);
		list.performItemClick(list.getChildAt(middle - list.getFirstVisiblePosition()), middle, 0);
		list.performItemClick(list.getChildAt(middle + 1 - list.getFirstVisiblePosition()), middle + 1, 0);
		// Dragging the lower row onto the upper one swaps them, so the row checked second now sits
		// at middle.
		drag(list, middle + 1, middle);
		assertEquals(lower, rowText(list, middle));
		// Lets posted work due within 10 ms run after the drop before the dialog is used again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// The neutral button opens the custom tags dialog; its text is saved on its own, and the
		// checklist's OK saves the order.
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) tags.findViewById(R.id.edit1)).setText("%bitrate% kbps");
		press(tags, DialogInterface.BUTTON_POSITIVE);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("%bitrate% kbps", AppPrefs.getInstance().getString("preferences_now_metadata_custom", ""));
		String value = AppPrefs.getInstance().getString("preferences_now_metadata", "");
		// The stored value is the two checked fields followed by the custom tag text, each
		// separated by "|".
		assertTrue(value, value.matches("[^|]+\\|[^|]+\\|%bitrate% kbps"));
		// The summary follows the new order: the dragged row first, then the other, then "Custom"
		// for the tag text, all joined by " | ".
		assertEquals(lower + " | " + upper + " | Custom", fields.getSummary().toString());

		// the shake action's list and its lock-screen checkbox
		PreferenceFragment pro = openChild(openChild(main, "screen_advanced"), "screen_pro");
		click(pro, "shake_action");
		AlertDialog shake = (AlertDialog) ((DialogPreference) pro.findPreference("shake_action")).getDialog();
		((CheckBox) shake.findViewById(R.id.listcheck_checkbox)).setChecked(true);
		ShadowLooper.idleMainLooper();
		assertFalse(shake.isShowing());
		assertTrue(AppPrefs.getInstance().getBoolean("shake_action_enabled_lock_screen", false));
		click(pro, "shake_action");
		// A second open picks item 1, which is stored as the string "1".
		clickItem((AlertDialog) ((DialogPreference) pro.findPreference("shake_action")).getDialog(), 1);
		assertEquals("1", AppPrefs.getInstance().getString("shake_action", ""));
		// With item 1 chosen and the lock-screen box checked, the summary ends with "*".
		assertTrue(pro.findPreference("shake_action").getSummary().toString().endsWith("*"));

		// the summaries show the value
		EditTextPreference search = (EditTextPreference) main.findPreference("preferences_custom_online_search");
		// An EditTextPreference summary shows its current text, here the default search URL.
		assertEquals("http://www.google.com/search?q=%s", search.getSummary().toString());
		click(main, "preferences_custom_online_search");
		search.getEditText().setText("http://127.0.0.1/find?q=%s");
		press((AlertDialog) search.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://127.0.0.1/find?q=%s", search.getSummary().toString());
	}

	/** Job 4: About from the drawer: the version, the change log, the licenses. */
	@Test public void aboutShowsVersionChangeLogAndLicenses() {
		// connected first: the connection check's first-run change log is shown before About's dialogs
		MainActivity main = support.launchConnected();
		drawer(main, "about");
		// About is started with a plain start rather than for a result, so it is read with
		// getNextStartedActivity.
		PreferenceFragment about = open(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.about), about.getActivity().getTitle().toString());
		// The version summary must read "1.0".
		assertEquals("1.0", about.findPreference("version").getSummary().toString());

		click(about, "changelog");
		// The change log is shown in a WebView inside a dialog; the test checks the HTML most
		// recently loaded into that view.
		WebView log = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(log).getLastLoadDataWithBaseURL().data.contains("First version"));

		click(about, "licenses");
		// The license dialog's text is gathered from every TextView in its window, so each library
		// name may appear in any row.
		String notices = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(notices, notices.contains("EventBus") && notices.contains("Universal Image Loader") && notices.contains("ckChangeLog"));
	}

	// --- the user's part: the drawer, the preference lists, the dialogs ---

	private static void drawer(MainActivity main, String tag) {
		// Clicks the first drawer row whose NavigationItem tag matches; a tag with no row fails
		// with that tag as the message.
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		for (int i = 0; i < list.getCount(); i++)
			if (tag.equals(((NavigationItem) list.getItemAtPosition(i)).getTag())) {
				list.performItemClick(null, i, 0);
				return;
			}
		throw new AssertionError(tag);
	}

	private PreferenceFragment open(Intent intent) {
		// Each screen must be started for SettingsActivity; the controller is set up, recorded for
		// closing, and the fragment read from the platform fragment manager, where
		// PreferenceFragment lives.
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		screens.add(screen);
		return (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(R.id.container);
	}

	/** Clicks the sub-screen's entry; the new screen has the entry's title. */
	private PreferenceFragment openChild(PreferenceFragment parent, String key) {
		click(parent, key);
		// getNextStartedActivity removes the intent from the queue, so each entry click is paired
		// with exactly one new screen.
		PreferenceFragment child = open(shadowOf(parent.getActivity()).getNextStartedActivity());
		assertEquals(parent.findPreference(key).getTitle().toString(), child.getActivity().getTitle().toString());
		return child;
	}

	/**
	 * Depth-first over every preference on the screen; a preference with an intent counts as a
	 * sub-screen entry and is opened and walked in turn. keys is a set, so keys found twice are
	 * kept once.
	 */
	private void walk(PreferenceFragment screen, Set<String> keys) {
		for (Preference preference : all(screen.getPreferenceScreen(), new ArrayList<>())) {
			keys.add(preference.getKey());
			if (preference.getIntent() != null) {
				PreferenceFragment child = openChild(screen, preference.getKey());
				keys.add(preference.getKey() + "=" + child.getClass().getSimpleName());
				walk(child, keys);
			}
		}
	}

	/**
	 * Flattens categories and other groups into their leaf preferences in order; the groups
	 * themselves are not added.
	 */
	private static List<Preference> all(PreferenceGroup group, List<Preference> out) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup)
				all((PreferenceGroup) preference, out);
			else
				out.add(preference);
		}
		return out;
	}

	/** A tap on the preference's row, scrolled into view first (WidgetsTest uses these three too). */
	public static void click(PreferenceFragment fragment, String key) {
		// android.R.id.list is the ListView a PreferenceFragment shows its rows in.
		ListView list = fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// setSelection scrolls the row into view and the 100 ms idle lets the list lay it
				// out, so the child at i minus the first visible position is the row itself. The
				// idle after the click lets any dialog it opens appear.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError(key);
	}

	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posts, such as saving the value and closing the dialog,
		// before the caller checks it.
		ShadowLooper.idleMainLooper();
	}

	public static void clickItem(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		// The child index is used as the position, so this holds only while the dialog's list is
		// scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Drags a row by its handle to another row's place. */
	private static void drag(ListView list, int from, int to) {
		View row = list.getChildAt(from - list.getFirstVisiblePosition());
		View handle = row.findViewById(R.id.drag);
		// Touches the centre of the handle horizontally and of the row vertically; the drop point
		// is 2 px below the top of the destination row.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		float target = list.getChildAt(to - list.getFirstVisiblePosition()).getTop() + 2;
		long now = SystemClock.uptimeMillis();
		// Down, move and up are stamped 300 ms apart, so the list sees a press that moves and then
		// lifts at the destination row.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, x, target, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, target, 0));
		ShadowLooper.idleMainLooper();
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.dragtext)).getText().toString();
	}

	private static void volumeUp(MainActivity main) {
		// A key down followed by a key up, as one real press of the volume key.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
	}

	private boolean received(String command) {
		// True when any request received by support.player carried this value in its "cmd"
		// parameter.
		return support.player.getReceivedCommands().stream().anyMatch(params -> command.equals(params.get("cmd")));
	}

	private int playingItem() {
		try {
			// Reads playlistItemPlaying from support.player's current info.json; a JSON error
			// fails the test as an AssertionError.
			return new org.json.JSONObject(support.player.template("info.json")).getInt("playlistItemPlaying");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private static AbsListView pageList(MainActivity main) {
		// The page fragment for the pager's current item is found by the tag Utils.makeSwitcherTag
		// builds from the pager id and page index; null is returned while the page or its view
		// does not exist yet.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag(Utils.makeSwitcherTag(main.viewPager.getId(), main.viewPager.getCurrentItem()));
		return page == null || page.getView() == null ? null : findView(page.getView(), AbsListView.class);
	}

	/** The title of the first row of the open page's list. */
	private static String firstRowTitle(MainActivity main) {
		AbsListView list = pageList(main);
		// Takes the first row whose title view has text, skipping rows without one; null when
		// there is no list or no such row.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.title);
			if (title != null && title.getText().length() > 0)
				return title.getText().toString();
		}
		return null;
	}


	/**
	 * A TextView gives its text; a group gives its children's text, each followed by a newline;
	 * any other view gives an empty string.
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
		return sb.toString();
	}

	/** Job 3: Cancel on the drag-sorted checklist leaves its rows and summary as stored. */
	@Test public void cancelledChecklistKeepsTheStoredChoice() {
		PreferenceFragment main = open(new Intent(support.app, SettingsActivity.class));
		DialogPreference fields = (DialogPreference) main.findPreference("preferences_now_metadata");
		String stored = fields.getSummary().toString();
		click(main, "preferences_now_metadata");
		AlertDialog dialog = (AlertDialog) fields.getDialog();
		ListView list = dialog.findViewById(R.id.listdnd);
		ShadowLooper.idleMainLooper();
		String first = rowText(list, 0);
		// The first row's check is toggled and then cancelled, so nothing should be stored.
		list.performItemClick(list.getChildAt(0), 0, 0);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);

		click(main, "preferences_now_metadata");
		AlertDialog again = (AlertDialog) fields.getDialog();
		list = again.findViewById(R.id.listdnd);
		ShadowLooper.idleMainLooper();
		// Reopening rebuilds the rows from storage: the first row is the same and its box is still
		// unchecked after the cancelled click.
		assertEquals(first, rowText(list, 0));
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.dragcheck)).isChecked());
		press(again, DialogInterface.BUTTON_NEGATIVE);
		// The summary after the second cancel must equal the one read before any change.
		assertEquals(stored, fields.getSummary().toString());
	}
}
