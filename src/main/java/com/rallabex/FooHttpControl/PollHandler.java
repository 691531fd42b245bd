/*
 * Runs a polling loop on a Looper. Each poll queries the remote player's status, turns the JSON
 * into PlaybackState and PlaylistState, and fans the results out to registered StateHandler
 * listeners, the notification and the widgets. Message 0 is a status poll. Message 1 is a
 * one-second tick that advances elapsed time locally between polls. applyPreferences sets up the
 * client and the starting state, register and unregister reshape the listener set and poll
 * interval, and stop halts the loop. Each poll runs fetchStatus then handleResult, and the boolean
 * that handleResult returns decides whether another poll is scheduled.
 */
package com.rallabex.FooHttpControl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;

import java.io.IOException;
import java.net.Authenticator;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class PollHandler extends Handler {
	final FooControlService service;
	/**
	 * Connection state. 1 means not connected; the next poll moves it to 2 (connecting) if
	 * disabledReason is 0. 3 means connected. 4 means disabled by preferences, and then polls only
	 * refresh widgets.
	 */
	int state;
	private JSONObject statusJson;
	private JSONObject trackJson;
	private int pollIndex;
	/**
	 * Remaining fast 200 ms polls; reset to 5 by both scheduling methods.
	 */
	private int pollBurst;
	int errorCount;
	/**
	 * Consecutive track-JSON parse failures; track info is dropped once, when this reaches 5.
	 */
	private int jsonFailures;
	private int maxRetries;
	/**
	 * Smallest interval any listener asked for; Integer.MAX_VALUE when there are none.
	 */
	private int minInterval;
	private boolean stopped;
	/**
	 * Why state went to 1: 0 lets the next poll reconnect, 1 means retries ran out, 2 means the
	 * login was refused.
	 */
	private int disabledReason;

	PlaybackState playbackState;
	PlaylistState playlistState;
	final FooRemoteClient controller;
	private CopyOnWriteArrayList<StateHandler> listeners;
	/**
	 * Clearing this and lastArt makes the next successful poll report playlists and art as
	 * changed.
	 */
	String lastPlaylists;
	private String lastArt;
	private boolean lastPlaying;
	private MusicNotification notifier;
	private boolean useNotification;
	boolean widgetsEnabled;
	private WidgetUpdater widgetUpdater;
	/**
	 * Arms local elapsed counting; a tick that finds it false calls FooControlService.resume()
	 * instead of counting.
	 */
	private boolean pendingTick;
	/**
	 * True if any listener wants full data, so polls also read volume, order, composer and length
	 * text.
	 */
	private boolean anyNeedsUpdate;

	PollHandler(FooControlService service, Looper looper) {
		super(looper);
		this.minInterval = Integer.MAX_VALUE;
		this.listeners = new CopyOnWriteArrayList();
		this.playbackState = new PlaybackState();
		this.playlistState = new PlaylistState();
		this.widgetUpdater = new WidgetUpdater(this);
		this.widgetsEnabled = true;
		this.pendingTick = false;
		this.service = service;
		this.controller = new FooRemoteClient();
	}

	final void applyPreferences() {
		AppPrefs appPrefs = AppPrefs.getInstance();
		String serverIp = appPrefs.getString("preferences_server_ip", "");
		String serverUser = appPrefs.getString("preferences_server_id", "");
		String serverPassword = appPrefs.getString("preferences_server_pw", "");
		boolean enableWol = appPrefs.getBoolean("preferences_server_wol", false);
		boolean autoConnect = appPrefs.getBoolean("preferences_server_auto", true);

		if (serverIp.length() == 0) {
			controller.deactivate();
			state = 4;
		} else {
			if (!serverIp.startsWith("http://")) {
				serverIp = "http://" + serverIp;
			}
			controller.connect(serverIp, serverUser, serverPassword);
			controller.setWolEnabled(enableWol);
			if (!autoConnect) {
				state = 4;
			} else {
				state = 1;
				disabledReason = 0;
			}
		}

		loadPreferences();
		// Sets the JVM-wide default Authenticator so HTTP auth challenges are answered with the
		// configured credentials.
		Authenticator.setDefault(new ServerAuthenticator(this, serverUser, serverPassword));
		clearTrackInfo();
	}

	/**
	 * Sets stopped so later messages return early, then drops listeners, dismisses the
	 * notification and removes pending poll and tick messages before disconnecting.
	 */
	final void stop() {
		stopped = true;
		state = 1;
		listeners.clear();
		updateNotification(false);
		if (widgetsEnabled) {
			widgetUpdater.updateWidgets(false);
		}

		removeMessages(0);
		removeMessages(1);
		controller.disconnect();
		FooRemoteClient.resetVersion();
	}

	private void clearTrackInfo() {
		lastPlaylists = "";
		lastArt = null;
	}

	final boolean isConnected() {
		return state == 3;
	}

	final PlaybackState getPlaybackState() {
		return playbackState;
	}

	final int getState() {
		return state;
	}

	/**
	 * A notification exists only while notifications are enabled and playing is true; in every
	 * other case any existing one is dismissed and released.
	 */
	private void updateNotification(boolean playing) {
		if (!useNotification) {
			if (notifier != null) {
				notifier.dismissNotification();
				notifier = null;
			}
		} else if (playing) {
			if (notifier == null) {
				notifier = new MusicNotification(service);
			}
		} else if (notifier != null) {
			notifier.dismissNotification();
			notifier = null;
		}
	}

	final void loadPreferences() {
		AppPrefs appPrefs = AppPrefs.getInstance();
		useNotification = appPrefs.getBoolean("preferences_use_noti", true);
		controller.setRequestTimeout(appPrefs.getInt("preferences_timeout_network", 5000));
		maxRetries = appPrefs.getInt("preferences_max_network_retry", 3);
		updateNotification(useNotification);
	}

	/**
	 * Configures and adds the listener, then replays the current state to every listener. In state
	 * 1 the replay is sent only when disabledReason is set. Track info is cleared so the next poll
	 * reports changes in full. EmptyCallbacks are one-shot: they get the replay and are removed at
	 * once. Either path recomputes the interval, which polls immediately.
	 */
	final void register(StateHandler handler, int interval, boolean needsUpdate) {
		Iterator iterator;
		removeMessages(0);
		handler.configure(interval, needsUpdate);
		listeners.addIfAbsent(handler);
		switch (state) {
			case 1:
				if (disabledReason != 0) {
					iterator = listeners.iterator();

					while (iterator.hasNext()) {
						StateHandler listener = (StateHandler) iterator.next();
						listener.postDisconnected(false);
					}
				}
				break;
			case 2:
				iterator = listeners.iterator();

				while (iterator.hasNext()) {
					StateHandler listener = (StateHandler) iterator.next();
					listener.postConnectingChanged(true, controller.getHost());
				}
				break;
			case 3:
				iterator = listeners.iterator();

				while (iterator.hasNext()) {
					StateHandler listener = (StateHandler) iterator.next();
					listener.postConnected();
				}
				break;
			case 4:
				iterator = listeners.iterator();

				while (iterator.hasNext()) {
					StateHandler listener = (StateHandler) iterator.next();
					listener.postDisconnected(true);
				}
		}
		clearTrackInfo();
		if ((handler instanceof EmptyCallbacks)) {
			unregister(handler);
		} else {
			recomputeMinInterval();
		}
	}

	final void unregister(StateHandler handler) {
		if (listeners.contains(handler)) {
			listeners.remove(handler);
			recomputeMinInterval();
		}
	}

	/**
	 * Rebuilds minInterval and anyNeedsUpdate from the current listeners, then polls right away.
	 */
	private void recomputeMinInterval() {
		minInterval = Integer.MAX_VALUE;
		anyNeedsUpdate = false;
		Iterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			StateHandler handler = (StateHandler) iterator.next();
			minInterval = Math.min(minInterval, handler.getInterval());
			if (handler.needsUpdate) {
				anyNeedsUpdate = true;
			}
		}

		scheduleImmediatePoll();
	}

	/**
	 * Replaces any queued poll and arms a burst of five 200 ms polls so changes show quickly.
	 */
	final void scheduleImmediatePoll() {
		pollBurst = 5;
		removeMessages(0);
		sendEmptyMessage(0);
	}

	final void schedulePoll(int delay) {
		pollBurst = 5;
		removeMessages(0);
		sendEmptyMessageDelayed(0, delay);
	}

	/**
	 * In state 4 this only forces a widget refresh. Otherwise it handles the message, reports a
	 * rising playing edge through onPlaybackStarted, and refreshes the widgets if anything
	 * changed.
	 */
	@Override
	public final void handleMessage(Message message) {
		int delay;
		Iterator iterator;
		StateHandler handler;
		if (state == 4) {
			if (widgetsEnabled) {
				widgetUpdater.updateWidgets(true);
			}
		} else {
			if (stopped) {
				return;
			}

			if (message.what == 1) {
				if (!(playbackState.playing)) {
					return;
				}
				// Advance the elapsed time locally between polls
				if (pendingTick && (++playbackState.elapsed < playbackState.length || playbackState.length == 0)) {
					pendingTick = false;
					iterator = listeners.iterator();
					while (iterator.hasNext()) {
						handler = (StateHandler) iterator.next();
						handler.publishStatus(playbackState, trackJson);
						if (handler.needsUpdate) {
							pendingTick = true;
						}
					}

					// Ticks repeat every second while a listener wants full updates; otherwise a
					// single tick is scheduled for the track end. Example: length 240 and elapsed
					// 100 give a tick in 140 s.
					if (pendingTick) {
						sendEmptyMessageDelayed(1, 1000L);
					} else if (playbackState.length != 0) {
						delay = playbackState.length - playbackState.elapsed;
						if (delay < 0) {
							delay = 1;
						}
						sendEmptyMessageDelayed(1, delay * 1000);
					}
				} else {
					// When counting is not armed or the track has ended, the service is resumed
					// and counting is armed for the next tick.
					FooControlService.resume();
					pendingTick = true;
				}
			} else {

				if (state == 1 && disabledReason == 0) {
					state = 2;
					iterator = listeners.iterator();

					while (iterator.hasNext()) {
						handler = (StateHandler) iterator.next();
						handler.postConnectingChanged(true, controller.getHost());
					}
					if (widgetsEnabled) {
						widgetUpdater.updateWidgets(false);
					}
				}

				// Delay before the next poll: 10 ms while retrying after errors, 200 ms during a
				// burst, otherwise minInterval. A delay of 0 schedules no poll.
				if (handleResult(fetchStatus())) {
					delay = minInterval;
					if (errorCount != 0) {
						delay = 10;
					} else if (pollBurst > 0) {
						--pollBurst;
						delay = 200;
					}

					if (delay != 0) {
						sendEmptyMessageDelayed(0, delay);
					}

					// When polls are more than a second apart, the tick is restarted so listeners
					// still see elapsed time advance.
					if (minInterval > 1000) {
						removeMessages(1);
						sendEmptyMessageDelayed(1, 1000L);
					}
				}
			}

			if (lastPlaying != playbackState.playing) {
				lastPlaying = playbackState.playing;
				if (lastPlaying) {
					service.onPlaybackStarted();
				}
			}

			if (widgetsEnabled) {
				widgetUpdater.updateWidgets(false);
			}
		}

	}

	/**
	 * Returns null on success. It also returns null in state 1, where nothing is parsed. A failed
	 * request returns the caught exception and leaves statusJson null. An inactive client gives an
	 * InvalidParameterException.
	 */
	private Exception fetchStatus() {
		if (!(controller.isActive())) {
			return new InvalidParameterException();
		} else {
			try {
				// While connecting, a Wake-on-LAN packet is sent before each request if that
				// option is enabled.
				if (state == 2 && controller.isWolEnabled()) {
					Utils.sendWakeOnLan(service, controller.getHost());
				}

				statusJson = controller.getInfoAt(this.pollIndex);
				++this.pollIndex;
				if (this.pollIndex == 100) {
					this.pollIndex = 0;
				}

				if (state == 1) {
					return null;
				} else {
					try {
						String json = statusJson.getString("helper1");
						trackJson = new JSONObject(json);
						jsonFailures = 0;
						String currentArt = statusJson.getString("albumArt");
						// A new art path sets dirty on every listener, so its next onItemChanged
						// call receives true.
						if (!(currentArt.equals(lastArt))) {
							lastArt = currentArt;
							Iterator iterator = listeners.iterator();

							while (iterator.hasNext()) {
								((StateHandler) iterator.next()).dirty = true;
							}
						}
					} catch (JSONException jsonError) {
						// Five failures in a row are only counted. The sixth clears track info,
						// song index and art once. Later failures change nothing until a
						// successful parse resets the count.
						if (jsonFailures <= 4) {
							++jsonFailures;
						} else if (jsonFailures == 5) {
							++jsonFailures;
							trackJson = null;
							playlistState.songIndex = -1;
							this.lastArt = null;
						}
					}

					return null;
				}
			} catch (Exception error) {
				statusJson = null;
				return error;
			}
		}
	}

	/**
	 * Returns whether polling continues. Success and JSONException return true. IO and runtime
	 * errors retry below maxRetries; with 3, the first two retry and the third disconnects.
	 * Refused logins and any other error fall through to the teardown and return false.
	 */
	private boolean handleResult(Exception error) {
		Iterator iterator;
		StateHandler handler;
		// Any reply, even with bad JSON, completes a connect.
		if (state == 2 && (error == null || (error instanceof JSONException))) {
			state = 3;
			iterator = listeners.iterator();
			while (iterator.hasNext()) {
				handler = (StateHandler) iterator.next();
				handler.postConnectingChanged(false, controller.getHost());
				handler.postConnected();
			}
			if (error instanceof JSONException) {
				PlaylistState pls = new PlaylistState();
				pls.playlistsChanged = true;
				iterator = listeners.iterator();
				while (iterator.hasNext()) {
					handler = (StateHandler) iterator.next();
					handler.publishPlaylist(pls);
				}
			}
		}

		int activePlaylist;
		if (error == null) {
			errorCount = 0;
			// Fields are read in order, and an exception skips the rest, so a missing key leaves
			// later fields at their old values.
			try {
				playbackState.playing = "1".equals(statusJson.getString("isPlaying"));
				playbackState.stopped = "0".equals(statusJson.getString("isPlaying")) && "0".equals(statusJson.getString("isPaused"));
				playbackState.albumArt = lastArt != null ? controller.getHost() + lastArt : "";
				if (trackJson != null) {
					playbackState.title = trackJson.getString("title");
					playbackState.artist = trackJson.getString("artist");
					playbackState.album = trackJson.getString("album");
				} else {
					playbackState.title = "";
					playbackState.artist = "";
					playbackState.album = "";
				}

				playbackState.length = statusJson.getInt("trackLength");
				playbackState.elapsed = statusJson.getInt("elapsedTime");
				if (anyNeedsUpdate) {
					playbackState.volume = statusJson.getInt("volume");
					playbackState.volumeDb = statusJson.getInt("volumedb");
					playbackState.order = statusJson.getInt("order");
					if (trackJson != null) {
						playbackState.composer = trackJson.getString("composer");
						playbackState.lengthText = trackJson.getString("len");
					}
				}
			} catch (Exception ignored) {
			}

			iterator = listeners.iterator();

			while (iterator.hasNext()) {
				handler = (StateHandler) iterator.next();
				handler.publishStatus(playbackState, trackJson);
			}

			try {
				String playlists = statusJson.getString("playlists");
				activePlaylist = statusJson.getInt("playlistActive");
				int playlistPlaying = UtilFooControl.parseIntOrDefault(statusJson.getString("playlistPlaying"));
				int playItemPlaying = UtilFooControl.parseIntOrDefault(statusJson.getString("playlistItemPlaying"));
				// A -1 playing index (from "?") is never reported as changed; a -1 song index
				// counts only when the playing index changed.
				playlistState.playlistsChanged = !(playlists.equals(lastPlaylists));
				playlistState.playingIndexChanged = playlistPlaying >= 0 && playlistState.playingIndex != playlistPlaying;
				playlistState.activeIndexChanged = playlistState.activeIndex != activePlaylist;
				playlistState.songIndexChanged = playlistState.playingIndexChanged || playItemPlaying >= 0 && playlistState.songIndex != playItemPlaying;
				lastPlaylists = playlists;
				playlistState.activeIndex = activePlaylist;
				playlistState.playingIndex = playlistPlaying;
				playlistState.songIndex = playItemPlaying;
				if (playlistState.playlistsChanged || playlistState.playingIndexChanged || playlistState.activeIndexChanged || playlistState.songIndexChanged) {
					iterator = listeners.iterator();

					while (iterator.hasNext()) {
						handler = (StateHandler) iterator.next();
						handler.publishPlaylist(playlistState);
					}
				}
			} catch (Exception ignored) {
			}

			return true;
		}
		if (error instanceof JSONException) {
			errorCount = 0;
			return true;
		}

		if ((error instanceof IOException) || (error instanceof RuntimeException)) {
			// A login refusal blocks reconnecting (reason 2) and sends message 7, onLoginRefused,
			// to each listener.
			if ("unauthorized".equals(error.getMessage())) {
				state = 1;
				disabledReason = 2;
				iterator = listeners.iterator();

				while (iterator.hasNext()) {
					handler = (StateHandler) iterator.next();
					handler.sendMessage(Message.obtain(handler, 7));
				}
			} else {
				++errorCount;
				if (errorCount < maxRetries) {
					// Retry notices are sent only once connected; while connecting, failures retry
					// silently.
					if (state == 3) {
						iterator = listeners.iterator();
						while (iterator.hasNext()) {
							handler = (StateHandler) iterator.next();
							handler.postConnectionRetry(errorCount, maxRetries, controller.getHost());
						}
					}

					return true;
				}

				state = 1;
				disabledReason = 1;
				iterator = listeners.iterator();

				while (iterator.hasNext()) {
					handler = (StateHandler) iterator.next();
					handler.postDisconnected(false);
				}
			}
		} else if (error instanceof InvalidParameterException) {
			state = 1;
			disabledReason = 3;
			iterator = listeners.iterator();

			while (iterator.hasNext()) {
				handler = (StateHandler) iterator.next();
				handler.postDisconnected(true);
			}
		}

		// Unless stop already ran, this resets to state 1, drops track info and the notification,
		// and cancels all messages. With no listeners it also calls stopServerAndRestore.
		// Listeners are cleared only after their messages were queued.
		if (!stopped) {
			state = 1;
			errorCount = 0;
			clearTrackInfo();
			updateNotification(false);
			if (listeners.size() == 0) {
				FooControlService.stopServerAndRestore(service);
			}

			listeners.clear();
			removeMessages(0);
			removeMessages(1);
		}

		return false;
	}
}
