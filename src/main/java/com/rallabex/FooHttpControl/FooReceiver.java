/*
 * Routes broadcasts to the service and the remote client. App actions are handed to
 * FooControlService.addPendingAction, which also starts the service, while TIMER and SERVICE_SYNC
 * first stop it. Screen-on triggers an immediate poll, phone-state changes send commands 1 and 2,
 * and media buttons run client tasks or change volume. On boot below Android N, the
 * "service_active" flag is reset.
 */
package com.rallabex.FooHttpControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.rallabex.util.AppPrefs;

/**
 * 广播事件处理程序。 有关详细信息，请参见AndroidManifest。
 *
 */
public class FooReceiver extends BroadcastReceiver {
	/** 请求 暂停/播放 */
	public static final String ACTION_PLAY_PAUSE 	= "com.rallabex.FooHttpControl.action.MUSIC_PAUSE";
	/** 请求 快进 */
	public static final String ACTION_NEXT_TRACK 	= "com.rallabex.FooHttpControl.action.MUSIC_FF";
	/** 请求 快退 */
	public static final String ACTION_PREVIOUS_TRACK = "com.rallabex.FooHttpControl.action.MUSIC_REW";
	/** 请求 随机播放 */
	public static final String ACTION_MUSIC_RANDOM 	= "com.rallabex.FooHttpControl.action.MUSIC_RANDOM";
	/** 请求 请求控制声音增加 */
	public static final String ACTION_VOLUME_UP 	= "com.rallabex.FooHttpControl.action.VOL_UP1";
	/** 请求 请求控制声音减少 */
	public static final String ACTION_VOLUME_DOWN 	= "com.rallabex.FooHttpControl.action.VOL_DN1";
	/** 请求 请求服务器同步 */
	public static final String ACTION_SERVICE_SYNC 	= "com.rallabex.FooHttpControl.action.SERVICE_SYNC";
	
	/**
	 * 定义监听action
	 * 
	 * @param f 要添加action的过滤器
	 */
	public static void registerActions(IntentFilter f) {
		// TIMER and MUSIC_STOP are added as literals next to the constants; the service adds
		// SCREEN_ON to the same filter itself.
		f.addAction("com.rallabex.FooHttpControl.action.TIMER");
		f.addAction(ACTION_PLAY_PAUSE);
		f.addAction("com.rallabex.FooHttpControl.action.MUSIC_STOP");
		f.addAction(ACTION_PREVIOUS_TRACK);
		f.addAction(ACTION_NEXT_TRACK);
		f.addAction(ACTION_MUSIC_RANDOM);
		f.addAction(ACTION_VOLUME_UP);
		f.addAction(ACTION_VOLUME_DOWN);
		f.addAction(ACTION_SERVICE_SYNC);
		f.addAction(Intent.ACTION_MEDIA_BUTTON);
	}

	/**
	 * 实现监听
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Every app action shares this prefix, for example
		// "com.rallabex.FooHttpControl.action.MUSIC_FF", and so takes the dispatch path below.
		if (action.startsWith("com.rallabex.FooHttpControl")) {
			if (action.equals("com.rallabex.FooHttpControl.action.TIMER")) {
				// 计时器到期，停止服务
				FooControlService.stopServerAndRestore(context);
				// Returning here keeps TIMER from being forwarded, so the service is stopped and
				// not started again.
				return;
			}

			// SERVICE_SYNC does not return: after stopping the service it falls through, so
			// addPendingAction starts it again and carries this action.
			if (action.equals(FooReceiver.ACTION_SERVICE_SYNC)) {
				// 同步前先停止服务
				FooControlService.stopServerAndRestore(context);
			}

			// 确保服务启动
			FooControlService.addPendingAction(context, new ReceiverDispatchAction(this, action, context, intent));
		} else
			//屏幕唤醒可恢复服务
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// 在屏幕唤醒后恢复服务
				FooControlService.resume();
		} else
			//响应电话状态 触发播放动作
			if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				// 未禁用时处理
				if (!"0".equals(AppPrefs.getInstance().getString("preferences_audio_focus_pause2", "1"))) {
					String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

					// 来电时暂停
					if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
						UtilFooControl.sendControlCommand(context, 1);
					} else
						//电话结束 触发继续播放
						if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
						UtilFooControl.sendControlCommand(context, 2);
					}
				}
		} else
			//触发键盘响应
			if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
				//控制API不可用或触发了禁用
				if ((FooControlService.getController() == null) 
						|| !AppPrefs.getInstance().getBoolean("preferences_media_button", false)) {
					return;
				}

				KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				// Only key-down events act, so one press and release triggers a single task or
				// volume step.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
						// 媒体按钮
						case KeyEvent.KEYCODE_MEDIA_NEXT:
							FooRemoteClient.executeTask(new ReceiverNextTask(this));
							break;
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
							FooRemoteClient.executeTask(new ReceiverPrevTask(this));
							break;
						case KeyEvent.KEYCODE_MEDIA_STOP:
							FooRemoteClient.executeTask(new ReceiverStopTask(this));
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							FooRemoteClient.executeTask(new ReceiverPauseTask(this));
							break;
						// 音量
						case KeyEvent.KEYCODE_VOLUME_DOWN:
							UtilFooControl.changeVolume(context, false, 5, 5.0d);
							break;
						case KeyEvent.KEYCODE_VOLUME_UP:
							UtilFooControl.changeVolume(context, true, 5, 5.0d);
							break;
					}
				}
		} else
			//启动后执行控制
			if ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// Resets the flag at boot so a true value written in onCreate before the restart
				// does not survive it.
				SharedPreferences prefs = context.getSharedPreferences("xposed", Context.MODE_WORLD_READABLE);
				prefs.edit().putBoolean("service_active", false).commit();
		}
	}
}
