package com.rallabex.foobarcon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test support (a JUnit rule): the player's stand-in on a free 127.0.0.1 port, the app's server
 * setting pointed at it, MainActivity started as Robolectric starts it, and the service created
 * and destroyed when the app starts and stops it (the system's part).
 */
public class StandInSupport extends ExternalResource {
	public final Application app = RuntimeEnvironment.getApplication();
	public PlayerStandIn player;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public ServiceController<FooControlService> service;
	private Bitmap frame;

	@Override
	protected void before() throws Throwable {
		// AppPrefs keeps its first context in a static: bind it to this test's application again.
		Field instance = AppPrefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Per-name instances are dropped too, so none keeps the previous test's context.
		Field instances = AppPrefs.class.getDeclaredField("instances");
		instances.setAccessible(true);
		instances.set(null, new HashMap<String, AppPrefs>());
		AppPrefs.initialize(app);
		// Resets the player version, so it does not carry over and each test's first connect
		// starts from none.
		FooRemoteClient.resetVersion();
		FooControlService.finishRequest();
		// SettingsActivity caches settings in statics (-1 = not read yet): read this test's again
		for (Field cached : SettingsActivity.class.getDeclaredFields())
			if (cached.getName().startsWith("cached")) {
				cached.setAccessible(true);
				cached.setInt(null, -1);
			}

		// The stub path is relative to the working directory, which is the project root under
		// Maven.
		player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
		// getAddress() gives host and port, and the app's server setting is compared with it after
		// a reconnect.
		AppPrefs.getInstance().putString("preferences_server_ip", player.getAddress());
		// the server screen's subnet scan stays off (network rule)
		AppPrefs.getInstance().putBoolean("preferences_server_autoscan", false);
		// a user who has seen the drawer: it does not open over the screen at the start
		AppPrefs.getInstance().putBoolean("navigation_drawer_learned", true);
	}

	/** Starts MainActivity from the launcher. */
	public MainActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
	}

	public MainActivity launch(Intent intent) {
		// setup() runs create, start, resume and visible, so the activity may request the service
		// here.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// Services the activity started during setup are created now, not at the first wait.
		serveServiceRequests();
		return activity;
	}

	/**
	 * Runs the main looper (moving the clock on by 100 ms a round, so delayed polls come due)
	 * while the service's poll thread and the app's tasks work, until the condition holds;
	 * fails after 10 s. Each round draws the activity's window, as the display would: slides
	 * (panel, drawer) move on when drawn.
	 */
	public void waitUntil(BooleanSupplier condition) {
		waitUntil(condition, 100);
	}

	/**
	 * As waitUntil, moving the clock on by stepMillis a round; 0 keeps it still while the app's
	 * threads work (a warm JVM runs rounds far faster than 100 ms: timeouts on that clock, such
	 * as a snackbar's 2.75 s, would pass before real work ends).
	 */
	public void waitUntil(BooleanSupplier condition, long stepMillis) {
		// A 10 s wall-clock limit, independent of the looper clock moved below.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what is due now without moving the clock, so the first check sees the state
			// before any delay passes.
			shadowOf(Looper.getMainLooper()).idle();
			serveServiceRequests();
			draw();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// Real time for the poll thread and background tasks, which the looper clock does
				// not drive.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Moved after the check, so delayed polls come due only on the next round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
		}
	}

	/**
	 * Waits until no snackbar shows. One shown while another goes waits in the library's queue, which
	 * holds it only weakly: a garbage collection drops it.
	 */
	public void noSnackbar() {
		waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) == null);
	}

	/** Launches MainActivity and waits until the first connection check has built the pages. */
	public MainActivity launchConnected() {
		launch();
		// The pager has pages only after the first connection check succeeded.
		waitUntil(() -> activity.pagerAdapter.getCount() > 0);
		return activity;
	}

	private void draw() {
		// A destroyed or not-yet-laid-out window has nothing to draw.
		View window = activity == null || activity.isDestroyed() ? null : activity.getWindow().getDecorView();
		if (window == null || window.getWidth() == 0)
			return;
		// The bitmap is reused unless the window's size changed.
		if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight())
			frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(frame));
	}

	/**
	 * Creates the service when the app starts it, destroys it when the app stops it; a stop comes
	 * first (the sync action stops and starts it again in one go).
	 */
	private void serveServiceRequests() {
		ShadowApplication system = shadowOf(app);
		for (Intent intent; (intent = system.getNextStoppedService()) != null; )
			if (FooControlService.class.getName().equals(intent.getComponent().getClassName()) && FooControlService.isRunning())
				service.destroy();
		for (Intent intent; (intent = system.getNextStartedService()) != null; )
			if (FooControlService.class.getName().equals(intent.getComponent().getClassName()) && !FooControlService.isRunning())
				service = Robolectric.buildService(FooControlService.class, intent).create().startCommand(0, 1);
	}

	@Override
	protected void after() {
		// close() runs the activity's lifecycle through destroy before the player goes away.
		if (controller != null)
			controller.close();
		if (FooControlService.isRunning())
			service.destroy();
		player.stop();
	}

	/** The first ListView in a view tree (a dialog's list). */
	public static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	/** The first shown view of the type in a view tree. */
	public static <T extends View> T findView(View view, Class<T> type) {
		// Hidden views are skipped even when they match the type.
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts shown in a view, joined with " | ". */
	public static String text(View view) {
		// The root TextView's text is returned whatever its visibility. Only children are
		// filtered.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Children that are not visible, and empty texts, add nothing, so no separator
				// doubles, as in "Lanterns | The Quiet Harbors".
				String s = child.getVisibility() == View.VISIBLE ? text(child) : "";
				if (s.length() > 0)
					sb.append(sb.length() > 0 ? " | " : "").append(s);
			}
		return sb.toString();
	}
}
