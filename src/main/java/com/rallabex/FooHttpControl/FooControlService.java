/*
 * Runs a sticky background service that owns a poll handler on its own HandlerThread and a
 * dynamically registered FooReceiver, and offers static methods through which the rest of the app
 * reaches that handler's client and playback state. The single static instance is set in onCreate
 * and cleared in onDestroy. While it is null, most accessors fall back to null, false, zero, an
 * empty string or a fresh PlaylistState. Actions sent before the service exists wait in a static
 * list and are dispatched once onCreate has built the handler. It also stores server settings in
 * AppPrefs, builds the remote client from them, follows audio focus, and arms or cancels the TIMER
 * alarm that FooReceiver answers by stopping the service.
 */
package com.rallabex.FooHttpControl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.webkit.URLUtil;

import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * 主要服务 - 负责广播接收器和远程控制服务器连接之间的通信。
 */
public class FooControlService extends ShakeDetectorService implements AudioManager.OnAudioFocusChangeListener {
	private static final String TAG = "FooControlService";

	private FooReceiver receiver;
	private PollHandler serviceHandler;
	/**
	 * Set in onCreate only after serviceHandler exists and cleared in onDestroy; every static
	 * method tests it first, so a null value is how the rest of the class knows no service is
	 * running.
	 */
	private static FooControlService instance;
	/**计时器是否已设置*/
	public static boolean timerSet = false;
	/**焦点*/
	private boolean audioFocusHeld = false;
	/**
	 * Holds actions that addPendingAction received while instance was null; onCreate dispatches
	 * each one and then empties the list, and the copy-on-write list lets that loop run while
	 * other threads still add.
	 */
	private static CopyOnWriteArrayList<StateHandler> pendingActions = new CopyOnWriteArrayList<StateHandler>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is ignored because work arrives through addPendingAction and the registered
		// receiver.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "Service Created");

		// A service started with startForegroundService on API 26 and above must call
		// startForeground soon afterwards or the system stops the app, so a minimum-importance
		// channel and an empty notification are created for it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("info", "Information",
					NotificationManager.IMPORTANCE_MIN);

			channel.enableLights(false);
			channel.enableVibration(false);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);
			Notification notification = new NotificationCompat.Builder(this, "info").setContentTitle("").setContentText("").build();
			startForeground(1, notification);
		}

		// Polling runs on this dedicated looper instead of the main thread; the second argument is
		// the thread priority.
		HandlerThread thread = new HandlerThread("FooServiceThreadHandler", 5);
		thread.start();

		serviceHandler = new PollHandler(this, thread.getLooper());
		// instance is assigned after the handler is built, so static callers that pass the
		// instance check also find a handler.
		instance = this;

		serviceHandler.applyPreferences();

		// The filter gets SCREEN_ON here plus every action FooReceiver.registerActions adds; the
		// receiver lives only as long as the service, since onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		receiver = new FooReceiver();
		FooReceiver.registerActions(filter);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// widgets, the notification and the volume-key module send these broadcasts
			this.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

		// 开始任务
		new ServiceStartupTask(this).execute();

		// 分发服务启动前保存的待处理动作。
		Iterator<StateHandler> it = pendingActions.iterator();
		// The queued actions are dispatched only after instance is set, because dispatchAction
		// ignores every call while instance is null; each uses the sync interval and asks for a
		// full state update.
		while (it.hasNext()) {
			StateHandler handler = it.next();
			dispatchAction(handler, SettingsActivity.getSyncInterval(), true);
		}
		pendingActions.clear();

		// Below API 24 a "service_active" flag is kept in the "xposed" preferences; onDestroy
		// writes false and FooReceiver resets it to false on boot.
		if (android.os.Build.VERSION.SDK_INT < 24) {
			SharedPreferences prefs = getSharedPreferences("xposed", Context.MODE_WORLD_READABLE);
			prefs.edit().putBoolean("service_active", true).commit();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Service Destroyed");

		// Focus is released and the receiver removed before instance is cleared; once instance is
		// null, all static calls become no-ops.
		abandonAudioFocus();
		this.unregisterReceiver(receiver);
		serviceHandler.stop();
		instance = null;

		if (android.os.Build.VERSION.SDK_INT < 24) {
			SharedPreferences prefs = getSharedPreferences("xposed", Context.MODE_WORLD_READABLE);
			prefs.edit().putBoolean("service_active", false).commit();
		}

		super.onDestroy();
	}

	/**
	 * Obtains audio focus and enables AF event handling.
	 * 获取音频焦点并使AF能够处理事件。
	 */
	final void onPlaybackStarted() {
		// Focus is requested only once per hold; the flag is set only when the request is granted,
		// so a refused request is tried again on the next call.
		if (audioFocusHeld)
			return;

		// 获取AUDIOMANAGER
		AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			// 注册本机AF通道
			if (am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioFocusHeld = true;
			} else {
				Log.i(TAG, "AFQ not granted");
			}
		} else {
			Log.i(TAG, "AM not found");
		}
	}

	/**
	 * Releases audio focus.
	 * 释放音频焦点
	 */
	private void abandonAudioFocus() {
		if (!audioFocusHeld)
			return;

		// The flag is cleared before abandoning, so a later onPlaybackStarted can request focus
		// again.
		audioFocusHeld = false;

		// 获取AUDIOMANAGER
		AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.abandonAudioFocus(this);
		}
	}

	/**
	 * Handles audio focus changes.
	 * 处理音频焦点更改
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Focus events act only when "preferences_audio_focus_pause2" is "2" (default "1"). A
		// duckable loss is only logged. Transient and full loss send command 1 and poll at once
		// through resume(), and full loss also gives up focus. Gain sends command 2.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				Log.i(TAG, "AFLTCD");
				// 只记录，不做处理
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Log.i(TAG, "AFLT");
				if ("2".equals(AppPrefs.getInstance().getString("preferences_audio_focus_pause2", "1"))) {
					UtilFooControl.sendControlCommand(this, 1);
					resume();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				Log.i(TAG, "AFL");
				abandonAudioFocus();
				if ("2".equals(AppPrefs.getInstance().getString("preferences_audio_focus_pause2", "1"))) {
					UtilFooControl.sendControlCommand(this, 1);
					resume();
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				Log.i(TAG, "AFG");
				if ("2".equals(AppPrefs.getInstance().getString("preferences_audio_focus_pause2", "1"))) {
					UtilFooControl.sendControlCommand(this, 2);
				}
				break;
		}
	}

	/**
	 * @return 远程客户端
	 */
	public static FooRemoteClient getController() {
		// Null both when no service exists and when its handler is missing.
		return instance != null && instance.serviceHandler != null ? instance.serviceHandler.controller : null;
	}

	/**
	 * 无论服务是否处于活动状态，该动作都将被执行。
	 *
	 * @param context 上下文
	 * @param action 要执行的动作
	 */
	public static void addPendingAction(Context context, StateHandler action) {
		// Without a running service the action is queued for onCreate; otherwise it is dispatched
		// at once. The service is started in both cases, and starting one that already runs only
		// delivers another onStartCommand.
		if (instance == null) {
			pendingActions.add(action);
		} else {
			dispatchAction(action, SettingsActivity.getSyncInterval(), true);
		}

		// startForegroundService on API 26 and above pairs with the startForeground call in
		// onCreate.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, FooControlService.class));
		} else {
			context.startService(new Intent(context, FooControlService.class));
		}
	}

	/**
	 * 停止服务并启用自动连接。
	 *
	 * @param context 上下文
	 */
	public static void stopServer(Context context) {
		// Both stop methods write "preferences_server_auto", which isAutoConnect reads: this one
		// sets it to true, while stopServerAndRestore copies "preferences_server_autoconn"
		// (default true).
		setAutoConnect(true);
		context.stopService(new Intent(context, FooControlService.class));
	}

	/**
	 * Stops service and restores autoconnect from preferences_server_autoconn.
	 * 停止服务并按照设置恢复自动连接
	 *
	 * @param context referencing context
	 */
	public static void stopServerAndRestore(Context context) {
		setAutoConnect(AppPrefs.getInstance().getBoolean("preferences_server_autoconn", true));
		context.stopService(new Intent(context, FooControlService.class));
	}

	/**
	 * 服务是否连接
	 *
	 * @return true if connected
	 */
	public static boolean isConnected() {
		return instance != null && instance.serviceHandler.controller.isActive();
	}

	/**
	 * 服务是否连接并处于活动状态
	 *
	 * @return true if connected and active
	 */
	public static boolean isConnectedAndActive() {
		return instance != null && instance.serviceHandler.controller.isActive() && instance.serviceHandler.isConnected();
	}

	/**
	 * @return true while the service exists
	 */
	public static boolean isRunning() {
		return instance != null;
	}

	/**
	 * A sync (restart of the service) needs a configured server.
	 */
	public static boolean isSyncAvailable() {
		// An empty "preferences_server_ip" means no server is configured, so the result is false.
		return getServerIp().length() != 0;
	}

	/**
	 * Releases the request lock, so waiting requests go on before the running task ends.
	 */
	public static void finishRequest() {
		// Clears the shared flag under FooRemoteClient.requestLock and calls notifyAll, so every
		// thread waiting on that monitor wakes and checks the flag again.
		synchronized (FooRemoteClient.requestLock) {
			FooRemoteClient.requestInProgress = false;
			FooRemoteClient.requestLock.notifyAll();
		}
	}

	/**
	 * 重新加载首选项
	 */
	public static void reconnect() {
		if (instance != null) {
			// applyPreferences rereads the stored settings; without a service nothing happens.
			instance.serviceHandler.applyPreferences();
		}
	}

	/**
	 *  获取服务器地址
	 *
	 * @return 服务器地址
	 */
	public static String getServerIp() {
		return AppPrefs.getInstance().getString("preferences_server_ip", "");
	}

	/**
	 * 获取服务器ID
	 *
	 * @return 服务器ID
	 */
	public static String getServerId() {
		return AppPrefs.getInstance().getString("preferences_server_id", "");
	}

	/**
	 * 获取服务器密码
	 *
	 * @return 返回服务器密码
	 */
	public static String getServerPw() {
		return AppPrefs.getInstance().getString("preferences_server_pw", "");
	}

	/**
	 * 系统唤醒
	 *
	 * @return server use WOL
	 */
	public static boolean isWolEnabled() {
		return AppPrefs.getInstance().getBoolean("preferences_server_wol", false);
	}

	/**
	 * 获取ip地址
	 *
	 * @return 返回服务器ip
	 */
	public static String getServerHost() {
		String ip = getServerIp();
		ip = ip.replaceAll(":\\d+$", "");
		return ip;
	}

	/**
	 * 返回Server URL中的端口号。
	 *
	 * @return 返回Server URL中的端口号。
	 */
	public static String getServerPort() {
		String ip = getServerIp();
		ip = ip.replaceAll("^.+?:", "");
		return ip;
	}

	/**
	 * 保存服务器详细信息。
	 *
	 * @param host  后端服务地址
	 * @param user  用户名
	 * @param pass  密码
	 * @param useWol 是否唤醒
	 */
	public static void saveServerSettings(String host, String user, String pass, boolean useWol) {
		 if (URLUtil.isValidUrl("http://" + host)) {
			// 如果地址中缺少端口，则使用默认端口8888
			if (!Pattern.compile(":\\d{1,5}$").matcher(host).find()) {
				host += ":8888";
			}

			AppPrefs.getInstance().putString("preferences_server_ip", host);
			AppPrefs.getInstance().putString("preferences_server_id", user);
			AppPrefs.getInstance().putString("preferences_server_pw", pass);
			AppPrefs.getInstance().putBoolean("preferences_server_wol", useWol);
		}
	}

	/**
	 * 是否自动连接
	 *
	 * @return server autoconnect
	 */
	public static boolean isAutoConnect() {
		return AppPrefs.getInstance().getBoolean("preferences_server_auto", true);
	}

	/**
	 * Sets server autoconnect.
	 *
	 * @param b 是否自动连接
	 */
	private static void setAutoConnect(boolean b) {
		AppPrefs.getInstance().putBoolean("preferences_server_auto", b);
	}

	/**
	 * 创建远程客户端
	 *
	 * @return 返回创建的新的基于存储的首选项的远程客户端
	 */
	public static FooRemoteClient createController() {
		// Reads the same keys saveServerSettings writes; an empty address returns null, so callers
		// must handle having no client.
		String ip = AppPrefs.getInstance().getString("preferences_server_ip", "");
		String un = AppPrefs.getInstance().getString("preferences_server_id", "");
		String pw = AppPrefs.getInstance().getString("preferences_server_pw", "");
		boolean wol = AppPrefs.getInstance().getBoolean("preferences_server_wol", false);

		//无IP = 无配置
		if (ip.length() == 0) {
			return null;
		}

		if (!ip.startsWith("http://")) {
			ip = "http://" + ip;
		}

		FooRemoteClient controller = new FooRemoteClient();
		controller.connect(ip, un, pw);
		controller.setWolEnabled(wol);
		// The request timeout is in milliseconds, with 5000 when "preferences_timeout_network" is
		// unset.
		controller.setRequestTimeout(AppPrefs.getInstance().getInt("preferences_timeout_network", 5000));

		return controller;
	}

	public static int getActivePlaylist() {
		// Reads the handler's playlist state; 0 when no service runs, like the two index getters
		// below.
		return instance != null ? instance.serviceHandler.playlistState.activeIndex : 0;
	}

	public static int getPlayingPlaylistIndex() {
		return instance != null ? instance.serviceHandler.playlistState.playingIndex : 0;
	}

	public static int getPlayingItemIndex() {
		return instance != null ? instance.serviceHandler.playlistState.songIndex : 0;
	}

	public static String getPlaylistsJson() {

		return instance != null ? instance.serviceHandler.lastPlaylists : "";
	}

    public static PlaylistState getLastState() {
        return instance != null ? instance.serviceHandler.playlistState : new PlaylistState();
    }

	/**
	 * Returns Playback status.
	 * @return PlaybackState object
	 */
	public static PlaybackState getPlaybackState() {
		return instance != null && instance.serviceHandler != null ? instance.serviceHandler.getPlaybackState() : null;
	}

	/**
	 * Returns the poll state: 1 disconnected, 2 connecting, 3 connected, 4 idle; 0 without service.
	 */
	public static int getConnectionState() {
		return instance != null && instance.serviceHandler != null ? instance.serviceHandler.getState() : 0;
	}

	/**
	 * Resumes polling.
	 */
	public static void resume() {
		if ((instance != null) && (instance.serviceHandler != null)) {
			// Requests an immediate poll, which the screen-on broadcast and the audio focus loss
			// handling both use.
			instance.serviceHandler.scheduleImmediatePoll();
		}
	}

	/**
	 * Schedules a poll after the delay.
	 */
	public static void refreshStateDelayed(int ms) {
		if ((instance != null) && (instance.serviceHandler != null)) {
			instance.serviceHandler.schedulePoll(ms);
		}
	}

	/**
	 * Dispatches player action to StateHandler.
	 *
	 * @param action      处理命令
	 * @param interval   轮询间隔（毫秒）
	 * @param needsUpdate 是否需要完整的状态更新
	 */
	public static void dispatchAction(StateHandler action, int interval, boolean needsUpdate) {
		if ((instance != null) && (instance.serviceHandler != null)) {
			// Calls made while no service runs are dropped; addPendingAction is the path that
			// queues them instead.
			instance.serviceHandler.register(action, interval, needsUpdate);
		}
	}

	//注销
	/**
	 * Unregisters player action.
	 *
	 * @param action an action to remove
	 */
	public static void removeAction(StateHandler action) {
		if ((instance != null) && (instance.serviceHandler != null)) {
			instance.serviceHandler.unregister(action);
		}
	}

	/**
	 * 取消计时器。
	 * @param context referencing context
	 */
	public static void cancelTimer(Context context) {
		// Acts only while "alarm_set" is true. The PendingIntent is rebuilt with the same action
		// and request code 0 as in setTimer, so AlarmManager.cancel matches the armed alarm.
		if (AppPrefs.getInstance().getBoolean("alarm_set", false)) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent actionIntent = new Intent("com.rallabex.FooHttpControl.action.TIMER");
			PendingIntent intent = PendingIntent.getBroadcast(context,
				0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.cancel(intent);
			AppPrefs.getInstance().putBoolean("alarm_set", false);
			timerSet = false;
		}
	}

	/**
	 * Sets timer.
	 * @param context referencing context
	 * @param timeLeft time left (in ms)
	 */
	public static void setTimer(Context context, long timeLeft) {
		// Uses wall-clock RTC_WAKEUP, so a timeLeft of 600000 fires ten minutes from now even if
		// the device sleeps. The same request code with FLAG_UPDATE_CURRENT means a new timer
		// replaces an earlier one.
		long alarmTime = System.currentTimeMillis() + timeLeft;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent actionIntent = new Intent("com.rallabex.FooHttpControl.action.TIMER");
		PendingIntent intent = PendingIntent.getBroadcast(context,
			0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, intent);
		AppPrefs.getInstance().putBoolean("alarm_set", true);
		timerSet = true;
	}
}
