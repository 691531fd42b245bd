/*
 * Robolectric tests of FooControlService and its helpers, run against the player that the
 * StandInSupport rule serves. Each test sets the player's state with command and starts the
 * service by registering a Recorder through addPendingAction, waiting for "connected" and a title.
 * It then sends a broadcast, key, sensor event or callback and waits until the player's info.json,
 * playlist or list of received commands shows the effect. Checking the player's side proves that a
 * request actually reached it. Preferences are written through AppPrefs before the code that reads
 * them runs.
 */
package com.rallabex.FooHttpControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.StandInSupport;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * The service (issue 4) as the app starts it, against the player's stand-in: connecting and
 * polling, the broadcast actions, keys, shake, calls, audio focus, the notification, the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class FooControlServiceTest {
	@Rule public StandInSupport support = new StandInSupport();

	/** Job 1: connects without and with a password (a wrong one is the login error); the poll fills the state. */
	@Test public void connectsAndPollFillsTheState() throws Exception {
		// Starting at item 3 gives the poll a known index to compare against below.
		support.player.command("Start", "3");
		support.launchConnected();
		// startService returns only after "connected" and a title, so at least one poll has filled
		// the state.
		Recorder states = startService();
		JSONObject info = info();
		// helper1 holds the track as a JSON string inside info, so it is parsed a second time.
		JSONObject track = new JSONObject(info.getString("helper1"));
		PlaybackState state = FooControlService.getPlaybackState();
		assertEquals(track.getString("title"), state.title);
		assertEquals(track.getString("artist"), state.artist);
		assertEquals(track.getString("album"), state.album);
		assertEquals(info.getInt("trackLength"), state.length);
		assertEquals("http://" + support.player.getAddress() + info.getString("albumArt"), state.albumArt);
		assertTrue(state.playing);
		assertEquals(3, FooControlService.getPlayingItemIndex());
		// 3 is the state reported while connected; the next test expects 4 for idle and 1 for
		// lost.
		assertEquals(3, FooControlService.getConnectionState());

		// the player now wants a password the app does not send: the login error, on the screen too
		support.player.setCredentials("user", "secret");
		// resume starts a new request, which the player now refuses because no credentials are
		// sent.
		FooControlService.resume();
		support.waitUntil(() -> states.has("login error"));
		// dialogShows searches the latest dialog's views for the exact string, so the error must
		// also be on screen.
		assertTrue(dialogShows(support.app.getString(R.string.server_wrong_pw)));

		// a wrong one: the same; the right one (as the server screen's result gives it): connected
		for (String password : new String[] { "wrong", "secret" }) {
			// Cleared so that the wait below sees only this round's outcome and not the earlier
			// login error.
			states.events.clear();
			FooControlService.saveServerSettings(support.player.getAddress(), "user", password, false);
			FooControlService.reconnect();
			// Pausing and then resuming the screen runs its lifecycle hooks the way coming back
			// from the server screen does.
			support.controller.pause().resume();
			// Registered again after reconnect, so that the new attempt reports its states to this
			// Recorder.
			FooControlService.addPendingAction(support.app, states);
			// Waiting for either outcome lets a wrong password end the wait as quickly as the
			// right one.
			support.waitUntil(() -> states.has("login error") || states.has("connected"));
			// Only "secret" may reach "connected"; "wrong" must not.
			assertEquals(password.equals("secret"), states.has("connected"));
		}
		support.player.command("StartNext");
		// title() is read after the player has moved on, so it gives the new track's title, which
		// the app only learns by the poll that resume starts.
		String next = title();
		FooControlService.resume();
		support.waitUntil(() -> next.equals(FooControlService.getPlaybackState().title));
	}

	/** Job 1's other states: no server set is idle; a player that goes away gives retries, then lost. */
	@Test public void idleWithoutServerAndLostWhenThePlayerGoes() {
		// With an empty server address there is nothing to connect to, and the service reports
		// idle.
		AppPrefs.getInstance().putString("preferences_server_ip", "");
		Recorder states = new Recorder();
		FooControlService.addPendingAction(support.app, states);
		support.waitUntil(() -> states.has("idle"));
		assertEquals(4, FooControlService.getConnectionState());

		FooControlService.saveServerSettings(support.player.getAddress(), "", "", false);
		FooControlService.reconnect();
		FooControlService.addPendingAction(support.app, states);
		support.waitUntil(() -> states.has("connected"));
		assertTrue(states.has("connecting http://" + support.player.getAddress()));
		support.player.stop();
		FooControlService.resume();
		// After the player stops, requests fail. The service retries before it reports lost, so
		// both events must appear.
		support.waitUntil(() -> states.has("lost"));
		assertTrue(states.has("retry"));
		// 1 is the state for a lost connection.
		assertEquals(1, FooControlService.getConnectionState());
	}

	/** Job 2: each broadcast action changes the player; sync restarts the service, close stops both. */
	@Test public void broadcastActionsChangeThePlayer() throws Exception {
		support.player.command("Start", "0");
		// Item 0 and volume 50 give the track and volume checks a known starting point.
		support.player.command("Volume", "50");
		startService();

		// Each wait reads the player's info, so it ends only once the command has reached the
		// player.
		broadcast(new Intent(FooReceiver.ACTION_NEXT_TRACK), () -> info("playlistItemPlaying").equals("1"));
		broadcast(new Intent(FooReceiver.ACTION_PREVIOUS_TRACK), () -> info("playlistItemPlaying").equals("0"));
		broadcast(new Intent(FooReceiver.ACTION_PLAY_PAUSE), () -> info("isPaused").equals("1"));
		// The same play/pause action is sent twice: the first pauses and the second plays again.
		broadcast(new Intent(FooReceiver.ACTION_PLAY_PAUSE), () -> info("isPlaying").equals("1"));
		broadcast(new Intent(FooReceiver.ACTION_MUSIC_RANDOM), () -> "StartRandom".equals(lastCommand().get("cmd")));
		// The "option" extra 4 is the step. The Volume command is "-4" on the linear scale and
		// "-40" otherwise, as the next line checks.
		broadcast(new Intent(FooReceiver.ACTION_VOLUME_DOWN).putExtra("option", 4), () -> Integer.parseInt(info("volume")) < 50);
		assertEquals(SettingsActivity.isLinearVolume() ? "-4" : "-40", lastCommand("Volume").get("param1"));
		// Going up by the same step must land on exactly 50 again.
		broadcast(new Intent(FooReceiver.ACTION_VOLUME_UP).putExtra("option", 4), () -> info("volume").equals("50"));

		// Kept so the wait below can prove that sync replaced the service with a new instance that
		// connected again.
		FooControlService before = support.service.get();
		broadcast(new Intent(FooReceiver.ACTION_SERVICE_SYNC), () -> support.service.get() != before && FooControlService.isRunning()
				&& FooControlService.getConnectionState() == 3);

		// Sent by its full action string. Stopping ends the service, and the player is then
		// neither playing nor paused.
		broadcast(new Intent("com.rallabex.FooHttpControl.action.MUSIC_STOP"), () -> !FooControlService.isRunning());
		assertEquals("0", info("isPlaying"));
		assertEquals("0", info("isPaused"));
	}

	/** Job 2: media keys (when enabled) and the screen coming on (it polls at once). */
	@Test public void mediaKeysAndScreenOn() throws Exception {
		// Media buttons are handled only while this preference is true.
		AppPrefs.getInstance().putBoolean("preferences_media_button", true);
		support.player.command("Start", "0");
		support.player.command("Volume", "50");
		startService();

		mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT, () -> info("playlistItemPlaying").equals("1"));
		mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, () -> info("playlistItemPlaying").equals("0"));
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, () -> info("isPaused").equals("1"));
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, () -> info("isPlaying").equals("1"));
		// The wait also requires UtilFooControl.volumeBusy to be cleared before the volume-up key
		// is sent.
		mediaKey(KeyEvent.KEYCODE_VOLUME_DOWN, () -> Integer.parseInt(info("volume")) < 50 && !UtilFooControl.volumeBusy);
		mediaKey(KeyEvent.KEYCODE_VOLUME_UP, () -> info("volume").equals("50"));
		mediaKey(KeyEvent.KEYCODE_MEDIA_STOP, () -> info("isPlaying").equals("0") && info("isPaused").equals("0"));
		// The stopped state must reach the app before the screen-on step, which depends on no poll
		// being due.
		support.waitUntil(() -> FooControlService.getPlaybackState().stopped);

		// no poll is due while stopped: the clock stands still, the screen coming on polls
		support.player.command("Start", "5");
		// title() now gives item 5's title on the player, which the app has not polled yet.
		String title = title();
		support.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// A loop with its own 5-second limit followed by a plain assert: if the screen-on poll
		// never comes, the failure shows both titles instead of a timeout.
		long end = System.currentTimeMillis() + 5000;
		while (!title.equals(FooControlService.getPlaybackState().title) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(title, FooControlService.getPlaybackState().title);
	}

	/** Job 2: a call pauses the player (pause, volume 0 or mute, kept in prefs "action"); its end restores it. */
	@Test public void ringingPausesThePlayerAndTheCallsEndRestoresIt() throws Exception {
		support.player.command("Start", "0");
		support.player.command("Volume", "50");
		startService();
		// The "action" preferences record what a call changed, so that the call's end can undo it.
		AppPrefs action = AppPrefs.getNamedInstance("action");

		// With the default option, ringing pauses the player and stores paused = true.
		phone(TelephonyManager.EXTRA_STATE_RINGING, () -> info("isPaused").equals("1"));
		assertTrue(action.getBoolean("paused", false));
		// Idle resumes the player and clears the flag. The default true makes a missing key fail
		// the check.
		phone(TelephonyManager.EXTRA_STATE_IDLE, () -> info("isPlaying").equals("1"));
		assertFalse(action.getBoolean("paused", true));

		// Option 1: ringing sets the volume to 0 and stores the earlier level, 50, under
		// vol_level.
		AppPrefs.getInstance().putString("preferences_audio_focus_option", "1");
		phone(TelephonyManager.EXTRA_STATE_RINGING, () -> info("volume").equals("0"));
		assertEquals(50, action.getInt("vol_level", 0));
		phone(TelephonyManager.EXTRA_STATE_IDLE, () -> info("volume").equals("50"));

		AppPrefs.getInstance().putString("preferences_audio_focus_option", "2");
		// Option 2: the wait is for volumedb to read 1000, and master_muted must be stored.
		phone(TelephonyManager.EXTRA_STATE_RINGING, () -> info("volumedb").equals("1000"));
		assertTrue(action.getBoolean("master_muted", false));
		phone(TelephonyManager.EXTRA_STATE_IDLE, () -> info("volume").equals("50"));
		// After the mute is undone, the player must be playing again.
		assertEquals("1", info("isPlaying"));
	}

	/** Job 3: the notification shows the playing track and cover; its buttons drive the player; it opens the panel. */
	@Test public void notificationShowsTheTrackAndItsButtonsWork() throws Exception {
		support.player.command("Start", "3");
		startService();
		JSONObject track = new JSONObject(info().getString("helper1"));
		NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array lets the lambda hand the view out, since a lambda may only capture
		// effectively final locals.
		View[] shown = new View[1];
		support.waitUntil(() -> {
			// Id 0 is the playback notification; NotificationHelper uses 1 so as not to clash with
			// it.
			Notification n = shadowOf(manager).getNotification(0);
			// contentView is applied into a spare FrameLayout to get real views whose text and
			// image can be read.
			shown[0] = n == null || n.contentView == null ? null : n.contentView.apply(support.app, new FrameLayout(support.app));
			// the cover of the track's album (Northern Lights, #2f6db5), not a placeholder
			return shown[0] != null && ((ImageView) shown[0].findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) shown[0].findViewById(R.id.image)).getDrawable()).getBitmap().getPixel(0, 0) == 0xFF2F6DB5;
		});
		View view = shown[0];
		// The artist goes into the view with id title and the track title into the one with id
		// text.
		assertEquals(track.getString("artist"), ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals(track.getString("title"), ((TextView) view.findViewById(R.id.text)).getText().toString());
		// The intent saved behind contentIntent shows where tapping the notification leads.
		Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("open_panel", false));

		// Clicks go straight to the applied views. From item 3, next gives 4 and previous gives 3
		// again.
		click(view, R.id.btnPlayNext, () -> info("playlistItemPlaying").equals("4"));
		click(view, R.id.btnPlayPrev, () -> info("playlistItemPlaying").equals("3"));
		click(view, R.id.btnPlayPause, () -> info("isPaused").equals("1"));
		// Close stops the service, and the player then ends up not paused.
		click(view, R.id.btn_close, () -> !FooControlService.isRunning());
		assertEquals("0", info("isPaused"));
	}

	/** Job 4: the volume keys inside the app, per preferences_hw_key: off, volume, next/previous, seek 10 s, 30 s. */
	@Test public void volumeKeysInTheAppFollowTheSetting() throws Exception {
		support.player.command("Start", "0");
		support.player.command("Volume", "50");
		// launchConnected returns the activity whose dispatchKeyEvent receives the keys.
		MainActivity activity = support.launchConnected();

		setHwKey("0");
		// In mode 0 the app does not take the key, so dispatchKeyEvent returns false and the
		// system handles it.
		assertFalse(UtilFooControl.dispatchKeyEvent(activity, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		setHwKey("1");
		press(activity, KeyEvent.KEYCODE_VOLUME_UP, () -> Integer.parseInt(info("volume")) > 50);
		// Mode 1 sends a volume step of 2 on the linear scale and 30 otherwise.
		assertEquals(SettingsActivity.isLinearVolume() ? "2" : "30", lastCommand("Volume").get("param1"));
		setHwKey("2");
		// Mode 2 maps up to next track and down to previous track.
		press(activity, KeyEvent.KEYCODE_VOLUME_UP, () -> info("playlistItemPlaying").equals("1"));
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN, () -> info("playlistItemPlaying").equals("0"));
		setHwKey("3");
		// Mode 3 seeks 10 s back on the down key; mode 4 seeks 30 s forward on the up key.
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN, () -> "-10".equals(lastCommand("SeekDelta").get("param1")));
		setHwKey("4");
		press(activity, KeyEvent.KEYCODE_VOLUME_UP, () -> "30".equals(lastCommand("SeekDelta").get("param1")));
	}

	/** Job 5: shaking the phone, per shake_action: 1 pause, 2 next, 3 random, 4 stop (and close). */
	@Test public void shakeActions() throws Exception {
		SensorManager sensors = (SensorManager) support.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// An accelerometer is added to the shadow sensor manager so that the detector has one to
		// listen to.
		shadowOf(sensors).addSensor(accelerometer);
		// Set before the service starts, so that shaking is already on when it does.
		AppPrefs.getInstance().putString("shake_action", "1");
		support.player.command("Start", "0");
		startService();

		shake(sensors, accelerometer, "1", () -> info("isPaused").equals("1"));
		// After the pause in step 1, next must also leave the player playing.
		shake(sensors, accelerometer, "2", () -> info("playlistItemPlaying").equals("1") && info("isPlaying").equals("1"));
		shake(sensors, accelerometer, "3", () -> "StartRandom".equals(lastCommand().get("cmd")));
		shake(sensors, accelerometer, "4", () -> !FooControlService.isRunning());
		assertEquals("0", info("isPlaying"));
		List<String> sent = new ArrayList<>();
		for (Map<String, String> command : support.player.getReceivedCommands())
			sent.add(command.get("cmd"));
		// Only the last four commands are compared, because earlier entries come from the rest of
		// the test.
		assertEquals(Arrays.asList("PlayOrPause", "StartNext", "StartRandom", "Stop"), sent.subList(sent.size() - 4, sent.size()));
	}

	/** Job 5: with the lock-screen option on (its default) the wake lock is held only while a shake action is set. */
	@Test public void wakeLockOnlyWhileAShakeActionIsSet() {
		startService();
		// startService leaves shake_action unset, so no wake lock is held yet.
		assertFalse(wakeLockHeld());
		// Each round writes the action and then applies it: "2" must take the lock and "0" must
		// release it again.
		for (String action : new String[] { "2", "0" }) {
			// as the settings screen applies a change
			AppPrefs.getInstance().putString("shake_action", action);
			ShakeDetectorService.applyShakeSettings(support.app);
			assertEquals(action.equals("2"), wakeLockHeld());
		}
	}

	/** Job 6: with preferences_audio_focus_pause2 = 2, losing audio focus pauses the player, gaining it resumes. */
	@Test public void audioFocusPausesAndResumes() throws Exception {
		// Set before the start, so the service requests audio focus in this mode.
		AppPrefs.getInstance().putString("preferences_audio_focus_pause2", "2");
		support.player.command("Start", "0");
		startService();
		AudioManager audio = (AudioManager) support.app.getSystemService(Context.AUDIO_SERVICE);
		// The focus request is waited for before its listener is taken, because the request can
		// come after the start returns.
		support.waitUntil(() -> shadowOf(audio).getLastAudioFocusRequest() != null);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

		// The test calls the listener directly in place of the system: a transient loss must pause
		// the player and a gain must resume it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		support.waitUntil(() -> info("isPaused").equals("1"));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		support.waitUntil(() -> info("isPlaying").equals("1"));
	}

	/** Job 7: when the sleep timer ends (TIMER) the service stops and the open screens close. */
	@Test public void timersEndStopsTheServiceAndClosesTheScreens() throws Exception {
		support.player.command("Start", "0");
		MainActivity activity = support.launchConnected();
		// The wait covers both the service stopping and the open activity finishing.
		broadcast(new Intent("com.rallabex.FooHttpControl.action.TIMER"), () -> !FooControlService.isRunning() && activity.isFinishing());
	}

	/** Job 8: a player older than 0.97.25 is refused (no pages); 0.97.25 passes. */
	@Test public void versionCheckRefusesAnOldPlayer() {
		// The version string 0.97.24-fc is read as 9724 and 0.97.25-fc as 9725, the lowest
		// accepted.
		support.player.setVersion("0.97.24-fc");
		MainActivity activity = support.launch();
		// Waits for both the version code and a dialog, because the refusal is shown in one.
		support.waitUntil(() -> FooRemoteClient.getVersionCode() != 0 && ShadowDialog.getLatestDialog() != null);
		assertEquals(9724, FooRemoteClient.getVersionCode());
		// An empty pager marks the refusal, and the code is also stored under component_version.
		assertEquals(0, activity.viewPager.getAdapter().getCount());
		assertEquals(9724, AppPrefs.getInstance().getInt("component_version", 0));

		support.player.setVersion("0.97.25-fc");
		// resetVersion clears the known code, so that checkVersion asks the player again instead
		// of reusing 9724.
		FooRemoteClient.resetVersion();
		List<Object> results = new ArrayList<>();
		FooControlService.getController().checkVersion(activity, results::add);
		support.waitUntil(() -> !results.isEmpty());
		// The callback's first result true means the version was accepted.
		assertEquals(true, results.get(0));
		assertEquals(9725, FooRemoteClient.getVersionCode());
	}

	/** Job 8: a playlist name made unique by the next [n]; rating songs, at most 100 at once. */
	@Test public void uniquePlaylistNamesAndRatingUpTo100Songs() throws Exception {
		// A playlist named [3]Evening already exists, so the next free name is [4]Evening.
		support.player.command("CreatePlaylist", "[3]Evening", "1");
		support.player.command("SwitchPlaylist", "0");
		support.player.command("Start", "0");
		startService();
		FooRemoteClient client = FooControlService.getController();
		List<String> names = new ArrayList<>();
		client.requestUniquePlaylistName("Evening", names::add);
		support.waitUntil(() -> !names.isEmpty());
		assertEquals("[4]Evening", names.get(0));

		List<Integer> songs = new ArrayList<>();
		// 101 songs, one more than the 100 that may be rated at once.
		for (int i = 0; i < 101; i++)
			songs.add(i);
		// First all 101 get rating 5, then rows 1 and 2 get rating 4.
		client.rateSongs(null, songs, 5, false);
		client.rateSongs(null, songs.subList(1, 3), 4, false);
		// Waiting on row 2 and then checking row 1 shows that the second call rated both rows.
		support.waitUntil(() -> "4".equals(row(2).optString("rating")));
		assertEquals("4", row(1).optString("rating"));
		for (Map<String, String> command : support.player.getReceivedCommands())
			assertFalse(command.containsValue("Playback Statistics/Rating/5"));
	}

	// --- the system's part and reading the player ---

	private Recorder startService() {
		Recorder states = new Recorder();
		FooControlService.addPendingAction(support.app, states);
		// Returns only once connected with a title known, so callers can read the playback state
		// at once.
		support.waitUntil(() -> states.has("connected") && FooControlService.getPlaybackState().title != null);
		return states;
	}

	private void broadcast(Intent intent, BooleanSupplier then) {
		// Sent through the application context, so every receiver registered for the action gets
		// it.
		support.app.sendBroadcast(intent);
		support.waitUntil(then);
	}

	private void mediaKey(int code, BooleanSupplier then) {
		// Only a key-down event is sent; the check does not need a key-up.
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)), then);
	}

	private void phone(String state, BooleanSupplier then) {
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state), then);
		// The next phone state is sent only once FooRemoteClient.requestInProgress reads false,
		// under FooRemoteClient.requestLock.
		support.waitUntil(() -> {
			synchronized (FooRemoteClient.requestLock) {
				return !FooRemoteClient.requestInProgress;
			}
		});
	}

	private void click(View view, int id, BooleanSupplier then) {
		view.findViewById(id).performClick();
		support.waitUntil(then);
	}

	private void setHwKey(String mode) {
		AppPrefs.getInstance().putString("preferences_hw_key", mode);
	}

	private void press(MainActivity activity, int code, BooleanSupplier then) {
		// Down and up are sent as a full press, and the activity must take both.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
		// The wait also requires UtilFooControl.volumeBusy to be cleared before the next press.
		support.waitUntil(() -> then.getAsBoolean() && !UtilFooControl.volumeBusy);
	}

	private static boolean wakeLockHeld() {
		// getLatestWakeLock gives the most recently created lock; null means none was created.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		return lock != null && lock.isHeld();
	}

	/**
	 * The sensor clock in nanoseconds, kept across calls so that each shake continues the timeline
	 * and the timestamps only move forward.
	 */
	private long shakeTime;

	/** The phone lies still for 0.6 s, then is shaken for 0.5 s (a sample each 20 ms). */
	private void shake(SensorManager sensors, Sensor accelerometer, String action, BooleanSupplier then) {
		AppPrefs.getInstance().putString("shake_action", action);
		// 55 samples 20 ms apart: the first 30 (0.6 s) lie flat with gravity on z, and the last 25
		// (0.5 s) swing x between +20 and -20.
		for (int i = 0; i < 55; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(shakeTime += 20000000L).setValues(new float[] { i < 30 ? 0f : i % 2 == 0 ? 20f : -20f, 0f, 9.81f }).build());
		support.waitUntil(then);
	}

	private JSONObject info() throws Exception {
		// Read again on every call, so each check sees the player's current state.
		return new JSONObject(support.player.template("info.json"));
	}

	/**
	 * Turns parse errors into AssertionError so it can be used inside BooleanSupplier lambdas,
	 * which may not throw checked exceptions.
	 */
	private String info(String key) {
		try {
			return info().getString(key);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String title() throws Exception {
		return new JSONObject(info().getString("helper1")).getString("title");
	}

	private JSONObject row(int i) {
		try {
			// Reads the playlist afresh so that ratings set since the last read are seen.
			JSONArray rows = new JSONObject(support.player.template("playlist.json")).getJSONArray("playlist");
			return rows.getJSONObject(i);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Map<String, String> lastCommand() {
		List<Map<String, String>> received = support.player.getReceivedCommands();
		// Throws if the player has received no command yet.
		return received.get(received.size() - 1);
	}

	/** The last command received whose name starts so; none: an empty map. */
	private Map<String, String> lastCommand(String name) {
		List<Map<String, String>> received = support.player.getReceivedCommands();
		// Searches from the end so the newest match wins, and startsWith lets "Volume" match any
		// command whose name begins with it.
		for (int i = received.size() - 1; i >= 0; i--)
			if (received.get(i).get("cmd").startsWith(name))
				return received.get(i);
		return new HashMap<>();
	}

	private static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still on screen counts, and its whole view tree is searched.
		return dialog != null && dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Walks the view tree depth first; a TextView matches only if its whole text equals the
	 * string.
	 */
	private static boolean holds(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (holds(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** Records the connection states the service hands to its handlers. */
	static final class Recorder extends StateHandler {
		/**
		 * A copy-on-write list, so the test can read events while another thread adds them.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();

		boolean has(String event) {
			return events.contains(event);
		}

		@Override public boolean onItemChanged(PlaybackState track, boolean changed) {
			// Returns true for every item change; the recorder keeps only connection events.
			return true;
		}

		@Override public void onPlaylistUpdated(PlaylistState pl) {
		}

		@Override public void onConnectingChanged(boolean connecting, String host) {
			// The connecting event keeps the host, so tests can check the URL the service built.
			events.add(connecting ? "connecting " + host : "connected to " + host);
		}

		@Override public void onConnected() {
			events.add("connected");
		}

		@Override public void onDisconnected(boolean idle) {
			events.add(idle ? "idle" : "lost");
		}

		@Override public void onConnectionRetry(int errorCount, int maxRetries, String host) {
			events.add("retry");
		}

		@Override public void onLoginRefused() {
			events.add("login error");
		}
	}
}
