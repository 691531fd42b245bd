/*
 * Robolectric tests for ServerActivity, where an address, a port and an optional user and password
 * are entered, saved servers are listed, renamed, deleted, woken and connected to, and a scan adds
 * the servers it finds. Some tests build the form on its own. Others launch MainActivity through
 * support and follow the app's own path: the main screen starts the form for a result, startScreen
 * builds the form from that intent, and returnResult hands its answer back and resumes the main
 * screen. The fields screen and request carry that pairing between helpers, so openFromMessage or
 * openFromDrawer must run before ok or returnResult. Outcomes are checked in AppPrefs, in
 * FooControlService and in the commands the PlayerStandIn servers receive.
 */
package com.rallabex.foobarcon.server;

import static com.rallabex.foobarcon.StandInSupport.findList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerScreenTest {
	/**
	 * Gives each test support.player as a running server, the app context and the helpers for
	 * launching MainActivity and waiting.
	 */
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * The form under test, set either by startScreen or directly by a test; closeScreen closes
	 * whatever it holds last.
	 */
	ActivityController<ServerActivity> screen;
	/**
	 * The start request taken from the main screen, kept so returnResult can answer it with the
	 * same intent.
	 */
	ShadowActivity.IntentForResult request;

	/**
	 * Follows a failed login and then a good one through the main screen's message: the first
	 * attempt must bring back the wrong-password message, the second must connect and save exactly
	 * one history entry.
	 */
	@Test public void formConnectsWithTheRightPasswordOnly() {
		support.player.setCredentials("user", "secret");
		AppPrefs.getInstance().putString("preferences_server_ip", "");      // no server yet
		MainActivity main = support.launch();
		// With an empty stored address, the main screen shows a message asking for a server
		// address; its positive button is what opens the form.
		support.waitUntil(() -> message(R.string.enter_server_address));
		openFromMessage();
		ServerActivity form = screen.get();
		form.ipField.setText("127.0.0.1");
		form.portField.setText(String.valueOf(support.player.getPort()));
		// The user and password fields start hidden; this button must reveal layout_id before they
		// can be filled.
		form.findViewById(R.id.button_pw).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_id).getVisibility());
		form.userField.setText("user");
		form.passwordField.setText("wrong");
		ok();
		support.waitUntil(() -> message(R.string.server_wrong_pw));

		// Reopening the form after the failure shows the values just tried, so only the password
		// needs changing.
		openFromMessage();
		form = screen.get();
		assertEquals("127.0.0.1", form.ipField.getText().toString());
		assertEquals("wrong", form.passwordField.getText().toString());
		form.passwordField.setText("secret");
		ok();
		// The pager reaching three pages is what this test waits on as proof that the connection
		// succeeded.
		support.waitUntil(() -> pages(main) == 3);
		assertEquals(support.player.getAddress(), FooControlService.getServerIp());
		assertEquals("secret", FooControlService.getServerPw());
		// The stored history reads, for one server: the address and port from getAddress, the name
		// (the IP here), the user, the password, then the two numeric fields as the app writes
		// them.
		assertEquals(support.player.getAddress() + ":127.0.0.1:user:secret:0:0", AppPrefs.getInstance().getString("preferences_server_history", ""));
	}

	/**
	 * Both checks run on a fresh form with no saved servers. 70000 lies above the highest TCP
	 * port, 65535, so the port field shows an error while the text is still being typed; OK must
	 * then return a result with valid set to false and save nothing.
	 */
	@Test public void badPortAndEmptyAddressAreRefused() {
		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		ServerActivity form = screen.get();
		form.portField.setText("70000");
		assertEquals(form.getString(R.string.invalid_address), form.portField.getError().toString());
		form.findViewById(R.id.button_ok).performClick();
		assertFalse(shadowOf(form).getResultIntent().getBooleanExtra("valid", true));
		assertEquals("", AppPrefs.getInstance().getString("preferences_server_history", ""));

		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		form = screen.get();
		form.ipField.setText("");
		assertEquals(form.getString(R.string.invalid_address), form.ipField.getError().toString());
		form.findViewById(R.id.button_ok).performClick();
		assertFalse(shadowOf(form).getResultIntent().getBooleanExtra("valid", true));
		assertEquals("", AppPrefs.getInstance().getString("preferences_last_server_ip", ""));
	}

	@Test public void savedServersRenameDeleteWakeAndConnect() throws Exception {
		// A second PlayerStandIn server on a free port, so that connecting can be seen to switch
		// servers.
		PlayerStandIn lab = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
		try {
			// Three saved entries, joined by commas: support.player's server named by its IP, the
			// second server named Lab, and an unreachable one named Old.
			AppPrefs.getInstance().putString("preferences_server_history", support.player.getAddress() + ":127.0.0.1:::0:0,"
					+ lab.getAddress() + ":Lab:::1:0,127.0.0.9:8888:Old:::0:0");
			// A MAC address stored under the IP in the "mac" preferences, which the wake-on-LAN
			// step uses later.
			support.app.getSharedPreferences("mac", Context.MODE_PRIVATE).edit().putString("127.0.0.1", "00:11:22:33:44:55").commit();
			MainActivity main = support.launch();
			support.waitUntil(() -> pages(main) > 0);
			openFromDrawer(main);
			ServerActivity form = screen.get();
			assertEquals(Arrays.asList("127.0.0.1 *", "Lab", "Old"), rows(form));
			assertFalse(popup(form, 0).get(3).isEnabled());       // the current server can't be deleted
			// The first popup is dismissed before the next one is opened, so later popupList
			// lookups do not find a window left over from this one.
			closePopup();

			// a tap fills the form
			((ListView) form.findViewById(R.id.server_list)).performItemClick(row(form, 2), 2, 2);
			assertEquals("127.0.0.9", form.ipField.getText().toString());
			assertEquals("8888", form.portField.getText().toString());

			// Old is deleted and the deletion confirmed, then Lab is renamed to Bench; the
			// assertion sees both changes in one list.
			tapPopup(form, 2, R.id.menu_delete_server);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			tapPopup(form, 1, R.id.menu_edit_server_name);
			((EditText) dialog().findViewById(R.id.edit1)).setText("Bench");
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// waitUntil with a condition that is already true is used throughout these tests to
			// let pending work settle before checking.
			support.waitUntil(() -> true);
			assertEquals(Arrays.asList("127.0.0.1 *", "Bench"), rows(form));

			// wake-on-LAN to 127.0.0.255 with the MAC seen before
			tapPopup(form, 1, R.id.menu_send_wol);
			// The test passes once the latest toast shows the success text; a toast with any other
			// text keeps it waiting.
			support.waitUntil(() -> ShadowToast.getLatestToast() != null && toast().equals(support.app.getString(R.string.send_wol_success)));

			// menu: auto-connect off
			assertTrue(form.toolbar.getMenu().performIdentifierAction(R.id.menu_auto_connect, 0));
			assertFalse(AppPrefs.getInstance().getBoolean("preferences_server_autoconn", true));

			// the list survives a restart of the screen
			form.findViewById(R.id.button_cancel).performClick();
			returnResult(main);
			openFromDrawer(main);
			form = screen.get();
			assertEquals(Arrays.asList("127.0.0.1 *", "Bench"), rows(form));
			support.waitUntil(() -> true);
			// The auto-connect item's checked state has to come back from the stored preference
			// after the restart.
			assertFalse(screen.get().toolbar.getMenu().findItem(R.id.menu_auto_connect).isChecked());

			// connect to the other one
			tapPopup(form, 1, R.id.menu_connect_server);
			returnResult(main);
			// The new server counts as connected once it receives a "Ver" command, and
			// FooControlService must then point at its address.
			support.waitUntil(() -> lab.getReceivedCommands().stream().anyMatch(c -> "Ver".equals(c.get("cmd"))));
			assertEquals(lab.getAddress(), FooControlService.getServerIp());
		} finally {
			// Stopping the second server in finally frees its port even when an assertion fails.
			lab.stop();
		}
	}

	/** The machine's first address as the scan reads it: loopback, where the stand-in listens (network rule). */
	@Implements(Utils.class)
	public static class ShadowLoopbackAddress {
		/**
		 * Replaces Utils.getLocalIpAddress for the tests marked with this shadow, so the scan runs
		 * around the loopback address.
		 */
		@Implementation
		protected static String getLocalIpAddress() {
			return "127.0.0.1";
		}
	}

	/**
	 * Utils is not an Android class, so its package must be listed in instrumentedPackages before
	 * Robolectric can apply the shadow to it.
	 */
	@Config(shadows = ShadowLoopbackAddress.class, instrumentedPackages = "com.rallabex.util")
	@Test public void scanOnLoopbackListsTheStandIn() {
		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		ServerActivity form = screen.get();
		// The port field is set to support.player's port before the scan is switched on.
		form.portField.setText(String.valueOf(support.player.getPort()));
		support.waitUntil(() -> true);
		// The same menu item toggles the scan: the first call stores true, the second call below
		// stores false.
		assertTrue(form.toolbar.getMenu().performIdentifierAction(R.id.menu_auto_scan_on, 0));
		assertTrue(AppPrefs.getInstance().getBoolean("preferences_server_autoscan", false));
		support.waitUntil(() -> rows(form).contains("127.0.0.1"));
		// The scan saves what it finds as an entry named by its IP, with no user or password.
		assertEquals("127.0.0.1:" + support.player.getPort() + ":127.0.0.1:::0:0", AppPrefs.getInstance().getString("preferences_server_history", ""));
		assertTrue(form.toolbar.getMenu().performIdentifierAction(R.id.menu_auto_scan_on, 0));
		assertFalse(AppPrefs.getInstance().getBoolean("preferences_server_autoscan", true));
		// Turning the scan off must also clear the first scanner slot.
		assertNull(form.scanners[0]);
	}

	@After public void closeScreen() {
		// screen stays null when a test fails before building a form.
		if (screen != null)
			screen.close();
	}

	// ---- helpers ----


	static int pages(MainActivity main) {
		// The number of pages the main screen's pager adapter currently offers.
		return ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount();
	}

	/**
	 * Robolectric keeps the most recently shown dialog; it may already be dismissed, so callers
	 * check isShowing where that matters.
	 */
	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	boolean message(int text) {
		AlertDialog dialog = dialog();
		// True only for a dialog that is showing and that has a TextView with exactly this text
		// somewhere in its window.
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), support.app.getString(text));
	}

	/** [Server] on the main screen's message opens the server screen. */
	void openFromMessage() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivityForResult leaves the request in the queue, so startScreen can
		// still take it.
		support.waitUntil(() -> shadowOf(support.activity).peekNextStartedActivityForResult() != null);
		startScreen();
	}

	void openFromDrawer(MainActivity main) {
		// Every drawer row whose NavigationItem tag is "server" is clicked; if none matches,
		// startScreen fails on the missing request.
		ListView drawer = findList(main.drawerFragment.getView());
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if ("server".equals(((com.rallabex.view.NavigationItem) drawer.getAdapter().getItem(i)).getTag()))
				drawer.performItemClick(null, i, i);
		startScreen();
	}

	/**
	 * Takes the main screen's start request, checks that it targets ServerActivity, and builds the
	 * form from that intent after pausing and stopping the main screen, as the platform would when
	 * the form covers it.
	 */
	void startScreen() {
		request = shadowOf(support.activity).getNextStartedActivityForResult();
		assertEquals(ServerActivity.class.getName(), request.intent.getComponent().getClassName());
		// The main screen is stopped here so that returnResult can restart and resume it the way
		// Android does.
		support.controller.pause().stop();
		screen = Robolectric.buildActivity(ServerActivity.class, request.intent).setup();
		support.waitUntil(() -> true);
	}

	/** OK on the form; its answer goes back to the main screen. */
	void ok() {
		screen.get().findViewById(R.id.button_ok).performClick();
		returnResult(support.activity);
	}

	/**
	 * The form must already have finished itself. Its result code and intent go back to the main
	 * screen through receiveResult, matched by the stored request's intent, and then the form is
	 * destroyed and the main screen restarted.
	 */
	void returnResult(MainActivity main) {
		assertTrue(screen.get().isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		screen.pause().stop().destroy();
		support.controller.restart().resume();
		support.waitUntil(() -> true);
	}

	/**
	 * Reads the hostname text of each row view the list has created, so rows scrolled out of view
	 * are not included.
	 */
	List<String> rows(ServerActivity form) {
		support.waitUntil(() -> true);
		List<String> names = new ArrayList<>();
		ListView list = form.findViewById(R.id.server_list);
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.hostname)).getText().toString());
		return names;
	}

	View row(ServerActivity form, int position) {
		// The child index equals the adapter position only while the list is scrolled to the top,
		// which holds for the short lists used here.
		return ((ListView) form.findViewById(R.id.server_list)).getChildAt(position);
	}

	/** Opens a row's popup and gives its items. */
	List<MenuItem> popup(ServerActivity form, int position) throws ReflectiveOperationException {
		// The overflow button of the row opens its popup menu; the idle wait lets the popup window
		// be added before it is searched for.
		row(form, position).findViewById(R.id.overflow_menu).performClick();
		support.waitUntil(() -> true);
		ListView list = popupList();
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add((MenuItem) list.getAdapter().getItem(i));
		return items;
	}

	/**
	 * The item is found by id rather than by index, so the test does not depend on the order of
	 * the popup items. A missing id fails the test with that id in the message.
	 */
	void tapPopup(ServerActivity form, int position, int id) throws ReflectiveOperationException {
		List<MenuItem> items = popup(form, position);
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getItemId() == id) {
				popupList().performItemClick(null, i, i);
				support.waitUntil(() -> true);
				return;
			}
		fail("no item " + id);
	}

	void closePopup() throws ReflectiveOperationException {
		// A back key release sent to the popup's root view dismisses the popup.
		popupList().getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		support.waitUntil(() -> true);
	}

	/** The list of the popup window shown last. */
	@SuppressWarnings("unchecked")
	static ListView popupList() throws ReflectiveOperationException {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> windows = (List<View>) views.get(instance);
		for (int i = windows.size() - 1; i >= 0; i--) {
			ListView list = findList(windows.get(i));
			if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof MenuItem)
				return list;
		}
		throw new AssertionError("no popup");
	}

	String toast() {
		// Reads the toast's own view through its R.id.text TextView, so the latest toast must have
		// a view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Depth-first search of a view tree for a TextView whose text equals the given string in full;
	 * a match that is only part of the text does not count.
	 */
	static boolean find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (find(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** The scan finds a server while the delete dialog is open, and it sorts above the row: the server chosen is deleted. */
	@Config(shadows = ShadowLoopbackAddress.class, instrumentedPackages = "com.rallabex.util")
	@Test public void deleteWhileTheScanAddsRemovesTheChosenServer() throws Exception {
		// One saved server, Old, which is row 0 when the delete dialog opens.
		AppPrefs.getInstance().putString("preferences_server_history", "127.0.0.9:8888:Old:::0:0");
		int port = support.player.getPort();
		// With the server stopped, the scan finds nothing at first, so the popup on row 0 is
		// certain to belong to Old.
		support.player.stop();
		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		ServerActivity form = screen.get();
		form.portField.setText(String.valueOf(port));
		assertTrue(form.toolbar.getMenu().performIdentifierAction(R.id.menu_auto_scan_on, 0));
		tapPopup(form, 0, R.id.menu_delete_server);
		// Restarting on the same port lets the scan find the server while the dialog is open. The
		// new row sorts above Old, so row 0 now holds a different server.
		support.player.start(port);
		support.waitUntil(() -> rows(form).equals(Arrays.asList("127.0.0.1", "Old")));
		// Confirming must delete Old, the server chosen when the dialog opened, even though its
		// row has moved to position 1.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("127.0.0.1"), rows(form));
		assertEquals("127.0.0.1:" + port + ":127.0.0.1:::0:0", AppPrefs.getInstance().getString("preferences_server_history", ""));
	}

	/** A password and a name holding ":" and "," come back as they were saved. */
	@Test public void passwordAndNameKeepColonAndComma() throws Exception {
		// The first form saves the entry with OK and is closed; a second form renames it; a third
		// form reads both back from storage.
		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		ServerActivity form = screen.get();
		form.ipField.setText("127.0.0.1");
		form.portField.setText(String.valueOf(support.player.getPort()));
		form.findViewById(R.id.button_pw).performClick();
		form.userField.setText("user");
		form.passwordField.setText("se:cr,et");
		form.findViewById(R.id.button_ok).performClick();
		screen.close();
		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		tapPopup(screen.get(), 0, R.id.menu_edit_server_name);
		((EditText) dialog().findViewById(R.id.edit1)).setText("Den, 2:1");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		support.waitUntil(() -> true);
		screen.close();

		screen = Robolectric.buildActivity(ServerActivity.class).setup();
		form = screen.get();
		// The list shows only the name, so the name with ":" and "," has to come back unchanged
		// from the stored history.
		assertEquals(Arrays.asList("Den, 2:1"), rows(form));
		// the form turned to another server, a tap on the saved one fills it back
		form.ipField.setText("127.0.0.2");
		form.passwordField.setText("");
		((ListView) form.findViewById(R.id.server_list)).performItemClick(row(form, 0), 0, 0);
		assertEquals("127.0.0.1", form.ipField.getText().toString());
		assertEquals("se:cr,et", form.passwordField.getText().toString());
	}
}
