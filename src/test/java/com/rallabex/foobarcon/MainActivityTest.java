/*
 * Tests drive MainActivity from the outside through drawer clicks, menu items, dialog buttons,
 * activity results and new intents. They then wait with support.waitUntil until the views,
 * FooControlService's static state, or the commands the player recorded show the expected result.
 * Changes made directly on the player are followed by FooControlService.resume() before waiting.
 * The helpers at the end find drawer items by tag, search view trees for exact text, and press
 * dialog buttons.
 */
package com.rallabex.foobarcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.foobarcon.server.ServerActivity;
import com.rallabex.foobarcon.server.ServerEntry;
import com.rallabex.foobarcon.server.ServerList;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.view.NavigationItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 5's jobs, each from MainActivity as Robolectric starts it, against the player's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit needs a rule field to be public, and it builds a new test instance per test, so each
	 * test gets its own StandInSupport with its own player.
	 */
	@Rule public StandInSupport support = new StandInSupport();

	@Test
	public void launchShowsToolbarDrawerShownTabsAndPanelBarAndStartsTheService() {
		// Set before launch, so the pager is built with two pages; with the library shown, other
		// tests see three.
		AppPrefs.getInstance().putBoolean("preferences_show_library", false);
		// Playback is started on the player before launch, so the panel bar has a title to show
		// once the first state arrives.
		support.player.command("Start", "0");
		MainActivity activity = support.launchConnected();
		support.waitUntil(() -> "Lanterns".equals(text(activity.nowPlayingPanel, R.id.text1)));

		assertTrue(FooControlService.isRunning());
		assertTrue(activity.findViewById(R.id.toolbar).isShown());
		assertEquals("Playlists", activity.getSupportActionBar().getTitle());
		List<Object> tags = new ArrayList<>();
		ListView drawer = (ListView) activity.drawerFragment.getView();
		// Only items with a non-null tag are collected, so untagged drawer rows do not disturb the
		// expected list.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if (((NavigationItem) drawer.getAdapter().getItem(i)).getTag() != null)
				tags.add(((NavigationItem) drawer.getAdapter().getItem(i)).getTag());
		assertEquals(List.of("playlist", "library", "browser", "now", "server", "setting", "about", "exit"), tags);
		// Two pages because the library was switched off above; page 1 is therefore Browser, not
		// Library.
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals("Browser", activity.pagerAdapter.getPageTitle(1));
		assertEquals("The Quiet Harbors", text(activity.nowPlayingPanel, R.id.text2));
		assertTrue(activity.nowPlayingPanel.getPlayPauseButton().isShown());
		assertEquals(0, activity.findViewById(R.id.adview).getHeight());

		// a tap on the bar expands the panel; a long press on play/pause asks, then stops
		activity.nowPlayingPanel.findViewById(R.id.status).performClick();
		support.waitUntil(() -> activity.slidingPanel.isPanelExpanded());
		activity.nowPlayingPanel.getPlayPauseButton().performLongClick();
		// Confirms the stop question that the long press opened.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		support.waitUntil(() -> FooControlService.getPlaybackState().stopped);
		// Recorded commands are maps read by the keys "cmd" and "param1".
		assertTrue(support.player.getReceivedCommands().stream().anyMatch(c -> "Stop".equals(c.get("cmd"))));
	}

	@Test
	public void firstConnectWithoutServerPromptsForTheServerScreen() {
		// An empty server address must lead to the server prompt without the service being
		// started.
		AppPrefs.getInstance().putString("preferences_server_ip", "");
		MainActivity activity = support.launch();
		support.waitUntil(() -> dialogShows("Please choose the server of the player.") && !FooControlService.isRunning());

		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Takes the next activity started for a result; the server screen must be opened this way.
		ShadowActivity.IntentForResult server = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ServerActivity.class.getName(), server.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUEST_SERVER, server.requestCode);
		// The default of true makes the assertion fail unless the extra is really present and
		// false.
		assertFalse(server.intent.getBooleanExtra("connected", true));
		assertEquals(0, activity.pagerAdapter.getCount());
	}

	@Test
	public void firstConnectToAnOldPlayerLeadsToTheServerPrompt() {
		// An old version makes the app show a dialog whose text includes the version with a
		// leading space.
		support.player.setVersion("0.97.24-fc");
		support.launch();
		support.waitUntil(() -> dialogShows(" 0.97.24-fc"));

		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Dismissing the version dialog must still lead on to the server prompt.
		assertTrue(dialogShows("Please choose the server of the player."));
	}

	@Test
	public void firstConnectBuildsTabsPushesSettingsAndShowsTheChangelog() {
		MainActivity activity = support.launchConnected();

		// With the library page not switched off, three pages are built.
		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals("Playlists", activity.getSupportActionBar().getTitle());
		support.waitUntil(() -> support.player.getReceivedCommands().stream().anyMatch(c -> "QueueHide".equals(c.get("cmd"))));
		// Only the first QueueHide command is checked, and it must carry "0".
		assertEquals("0", support.player.getReceivedCommands().stream().filter(c -> "QueueHide".equals(c.get("cmd"))).findFirst().get().get("param1"));
		assertTrue(dialogShows("Change Log"));
	}

	@Test
	public void drawerItemsOpenTheirTargets() {
		MainActivity activity = support.launchConnected();
		ShadowActivity shadow = shadowOf(activity);

		clickDrawer(activity, "browser");
		// With three pages, Browser is page 2, and the toolbar title follows the page.
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals("Browser", activity.getSupportActionBar().getTitle());
		clickDrawer(activity, "library");
		assertEquals(1, activity.viewPager.getCurrentItem());
		clickDrawer(activity, "playlist");
		assertEquals(0, activity.viewPager.getCurrentItem());

		// "now playing" is enabled once something plays
		assertFalse(drawerItem(activity, "now").isEnabled());
		support.player.command("Start", "0");
		FooControlService.resume();
		support.waitUntil(() -> drawerItem(activity, "now").isEnabled());
		clickDrawer(activity, "now");
		support.waitUntil(() -> activity.slidingPanel.isPanelExpanded());

		clickDrawer(activity, "server");
		ShadowActivity.IntentForResult server = shadow.getNextStartedActivityForResult();
		assertEquals(ServerActivity.class.getName(), server.intent.getComponent().getClassName());
		// This time the server screen is told the app is connected, unlike on the first connect
		// without a server.
		assertTrue(server.intent.getBooleanExtra("connected", false));
		clickDrawer(activity, "setting");
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUEST_SETTINGS, settings.requestCode);
		clickDrawer(activity, "about");
		// About is started without a result, so it is read with getNextStartedActivity.
		Intent about = shadow.getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("about", about.getStringExtra("key"));
		clickDrawer(activity, "exit");
		// Exit only asks for confirmation here; nothing is sent yet.
		assertTrue(dialogShows("Exit"));
	}

	@Test
	public void validServerResultReconnectsToTheChosenServer() throws Exception {
		// A second player from the same data; it is stopped in finally so it does not outlive a
		// failed assertion.
		PlayerStandIn other = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
		try {
			MainActivity activity = support.launchConnected();
			clickDrawer(activity, "server");
			Intent server = shadowOf(activity).getNextStartedActivityForResult().intent;
			// Pausing and resuming around the result mirrors the activity coming back from the
			// server screen.
			support.controller.pause();
			// what the server screen leaves when a server was picked
			ServerList.saveLastServer(new ServerEntry("127.0.0.1", other.getPort(), "other", "", "", false));
			// The "valid" extra marks the result as a chosen server.
			shadowOf(activity).receiveResult(server, Activity.RESULT_OK, new Intent().putExtra("valid", true));
			support.controller.resume();

			// A "Ver" command reaching the other player shows that the app reconnected to it.
			support.waitUntil(() -> other.getReceivedCommands().stream().anyMatch(c -> "Ver".equals(c.get("cmd"))));
			assertEquals(other.getAddress(), FooControlService.getServerIp());
		} finally {
			other.stop();
		}
	}

	@Test
	public void settingsResultPushesTheNewSortPattern() {
		MainActivity activity = support.launchConnected();
		clickDrawer(activity, "setting");
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		support.controller.pause();
		AppPrefs.getInstance().putString("preferences_sort_pattern", "%album% - %title%");
		// The settings result carries no data; the activity must read the new pattern from
		// AppPrefs.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		support.controller.resume();

		support.waitUntil(() -> support.player.getReceivedCommands().stream().anyMatch(c -> "SortPattern".equals(c.get("cmd")) && "%album% - %title%".equals(c.get("param1"))));
	}

	@Test
	public void exitWithShutdownSendsPowerShutdownAndClosesTheApp() {
		MainActivity activity = support.launchConnected();
		MainActivity.exit(activity);
		// When connected, the exit dialog's spinner is enabled.
		Spinner spinner = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner);
		assertTrue(spinner.isEnabled());
		// Position 3 is the shut-down choice, as the following "Shut down" confirmation shows.
		spinner.setSelection(3);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogShows("Shut down"));
		clickButton(DialogInterface.BUTTON_POSITIVE);

		// Both conditions are needed: the activity finishing and the service stopped.
		support.waitUntil(() -> activity.isFinishing() && !FooControlService.isRunning());
		// Exactly one power command, "shutdown", must reach the player.
		assertEquals(List.of("shutdown"), support.player.getPowerCommands());
	}

	@Test
	public void intentsOpenThePanelAndSelectThePageAndBackCollapsesFirst() {
		// The launch intent carries both extras, so the panel opens and the page is chosen at
		// once.
		MainActivity activity = support.launch(new Intent(support.app, MainActivity.class).putExtra("open_panel", true).putExtra("nav_item", 2));
		support.waitUntil(() -> activity.pagerAdapter.getCount() == 3 && activity.slidingPanel.isPanelExpanded());
		assertEquals(2, activity.viewPager.getCurrentItem());

		// A new intent sent to the running activity changes the page without reopening it.
		support.controller.newIntent(new Intent(support.app, MainActivity.class).putExtra("nav_item", 0));
		assertEquals(0, activity.viewPager.getCurrentItem());

		// Back with the panel expanded collapses it rather than finishing the activity.
		activity.onBackPressed();
		support.waitUntil(() -> !activity.slidingPanel.isPanelExpanded());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void playerStateReachesFragmentsPanelAndTitle() {
		// Registered before launch so the first events are not missed; the default bus is shared,
		// so it is unregistered in finally.
		Subscriber subscriber = new Subscriber();
		List<Object> events = subscriber.events;
		EventBus.getDefault().register(subscriber);
		try {
			MainActivity activity = support.launchConnected();
			// Switches the player to playlist 1 and starts its entry 2.
			support.player.command("SwitchPlaylist", "1");
			support.player.command("Start", "2");
			FooControlService.resume();

			// Waits for both event kinds: an index from a playlist event and the title from a
			// playback event.
			support.waitUntil(() -> events.contains(1) && events.contains("Autumn Embers"));
			assertEquals("Autumn Embers", text(activity.nowPlayingPanel, R.id.text1));
			assertEquals("Valley Chamber Orchestra", text(activity.nowPlayingPanel, R.id.text2));
			// the panel's controls show the track's length
			support.waitUntil(() -> FooControlService.getPlaybackState().lengthText.equals(text(activity.nowPlayingPanel, R.id.time_total)));
			activity.viewPager.setCurrentItem(1);
			// Moving to page 1 must change the title to Library.
			support.waitUntil(() -> "Library".equals(activity.getSupportActionBar().getTitle()));
		} finally {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	@Test
	public void lostConnectionRetriesThenSaysDisconnected() {
		support.launchConnected();
		// With the player gone, requests fail; resume makes the service try again.
		support.player.stop();
		FooControlService.resume();

		support.waitUntil(() -> dialogShows("Disconnected"));
		// The toast uses its own view, so its text is read from R.id.text inside it.
		assertEquals("Connection lost, retrying…", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void refusedLoginShowsTheLoginError() {
		support.launchConnected();
		// Credentials set after connecting, so the app's next request is refused.
		support.player.setCredentials("user", "secret");
		FooControlService.resume();

		support.waitUntil(() -> dialogShows("Wrong user name or password"));
	}

	@Test
	public void searchItemOpensTheLibrarySearchAndShowsTheResultPlaylist() {
		MainActivity activity = support.launchConnected();
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// The search item is visible once connected.
		assertTrue(menu.findItem(R.id.menu_search).isVisible());

		// left empty, the dialog sends nothing
		menu.performIdentifierAction(R.id.menu_search, 0);
		support.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirms the dialog with the search field still empty.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(support.player.getReceivedCommands().stream().anyMatch(c -> "SearchMediaLibrary".equals(c.get("cmd"))));

		menu.performIdentifierAction(R.id.menu_search, 0);
		support.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textSearch)).setText("Rust");
		clickButton(DialogInterface.BUTTON_POSITIVE);
		support.waitUntil(() -> support.player.getReceivedCommands().stream().anyMatch(c -> "SearchMediaLibrary".equals(c.get("cmd")) && "Rust".equals(c.get("param1"))));
		// The result list lives in the fragment at pager position 0, found by the tag
		// makeSwitcherTag builds from the pager id and position.
		ListView songs = (ListView) activity.getSupportFragmentManager().findFragmentByTag(Utils.makeSwitcherTag(activity.viewPager.getId(), 0)).getView().findViewById(R.id.listView);
		// Four rows, including both titles, mark the result playlist as loaded.
		support.waitUntil(() -> songs.getCount() == 4 && contains(songs, "Factory Gate") && contains(songs, "Rail Yard Shuffle"));
	}

	/** Stands for a fragment: what reaches the pages over the bus. */
	public static class Subscriber {
		final List<Object> events = new ArrayList<>();

		public void onEvent(PlaybackUpdateEvent e) {
			events.add(e.state.title);
		}

		public void onEvent(PlaylistUpdateEvent e) {
			events.add(e.state.playingIndex);
		}
	}

	/**
	 * Fails with a ClassCastException if the view with that id is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first item with the tag; an unknown tag fails the test with an AssertionError
	 * naming it.
	 */
	private static NavigationItem drawerItem(MainActivity activity, String tag) {
		ListView drawer = (ListView) activity.drawerFragment.getView();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if (tag.equals(((NavigationItem) drawer.getAdapter().getItem(i)).getTag()))
				return (NavigationItem) drawer.getAdapter().getItem(i);
		throw new AssertionError(tag);
	}

	/**
	 * Clicks every item whose tag matches and does nothing if none matches. The child index is
	 * shifted by the first visible position, because a ListView holds views only for visible rows.
	 * The closing waitUntil has a condition that is already true.
	 */
	private void clickDrawer(MainActivity activity, String tag) {
		ListView drawer = (ListView) activity.drawerFragment.getView();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if (tag.equals(((NavigationItem) drawer.getAdapter().getItem(i)).getTag()))
				drawer.performItemClick(drawer.getChildAt(i - drawer.getFirstVisiblePosition()), i, i);
		support.waitUntil(() -> true);
	}

	/** The latest dialog is showing and holds the text (title, message or content). */
	private static boolean dialogShows(String text) {
		// Null when no dialog was shown yet, which makes the result false.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Walks the tree depth-first and matches only a TextView whose whole text equals the given
	 * text, so partial text never matches.
	 */
	private static boolean contains(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (contains(((android.view.ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private void clickButton(int which) {
		// Fails at once if no dialog was shown; the button is chosen by a DialogInterface
		// constant.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(which).performClick();
		support.waitUntil(() -> true);
	}
}
