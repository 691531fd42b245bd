package com.rallabex.foobarcon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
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

	@Override
	protected void before() throws Throwable {
		// AppPrefs keeps its first context in a static: bind it to this test's application again.
		Field instance = AppPrefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field instances = AppPrefs.class.getDeclaredField("instances");
		instances.setAccessible(true);
		instances.set(null, new HashMap<String, AppPrefs>());
		AppPrefs.initialize(app);
		FooRemoteClient.resetVersion();
		FooControlService.finishRequest();

		player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
		AppPrefs.getInstance().putString2("preferences_server_ip", player.getAddress());
		// the server screen's subnet scan stays off (network rule)
		AppPrefs.getInstance().putBoolean2("preferences_server_autoscan", false);
	}

	/** Starts MainActivity from the launcher. */
	public MainActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
	}

	public MainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		serveServiceRequests();
		return activity;
	}

	/**
	 * Runs the main looper (moving the clock on by 100 ms a round, so delayed polls come due)
	 * while the service's poll thread and the app's tasks work, until the condition holds;
	 * fails after 10 s.
	 */
	public void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			serveServiceRequests();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Launches MainActivity and waits until the first connection check has built the pages. */
	public MainActivity launchConnected() {
		launch();
		waitUntil(() -> activity.pagerAdapter.getCount() > 0);
		return activity;
	}

	/** Creates the service when the app starts it, destroys it when the app stops it. */
	private void serveServiceRequests() {
		ShadowApplication system = shadowOf(app);
		for (Intent intent; (intent = system.getNextStartedService()) != null; )
			if (FooControlService.class.getName().equals(intent.getComponent().getClassName()) && !FooControlService.isRunning())
				service = Robolectric.buildService(FooControlService.class, intent).create().startCommand(0, 1);
		for (Intent intent; (intent = system.getNextStoppedService()) != null; )
			if (FooControlService.class.getName().equals(intent.getComponent().getClassName()) && FooControlService.isRunning())
				service.destroy();
	}

	@Override
	protected void after() {
		if (controller != null)
			controller.close();
		if (FooControlService.isRunning())
			service.destroy();
		player.stop();
	}
}
