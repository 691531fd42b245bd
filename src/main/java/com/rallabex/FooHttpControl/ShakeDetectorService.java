/*
 * Base service that owns a static ShakeDetector and an optional partial wake lock. onCreate builds
 * the detector and applies settings, and onDestroy stops it and releases the lock.
 * applyShakeSettings rereads "shake_action" on each call, starting the accelerometer for any
 * nonzero value and recreating the wake lock. onShake maps that setting to a broadcast that
 * FooReceiver handles.
 */
package com.rallabex.FooHttpControl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.squareup.shake.ShakeDetector;
import com.squareup.shake.ShakeListener;
import com.rallabex.util.AppPrefs;

/**
 * A base system wide shake detector service that can be extended by other services.
 * 
 */
abstract public class ShakeDetectorService extends Service implements ShakeListener {
	/**晃动检测器*/
	private static ShakeDetector shakeDetector;
	/** 唤醒锁 */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册晃动监控
		shakeDetector = new ShakeDetector(this);
		// applyShakeSettings uses the static detector, so it may only run after this onCreate has
		// created it.
		applyShakeSettings(this);
	}

	@Override
	public void onDestroy() {
		shakeDetector.stop();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	/**
	 * 将手机晃动检测设置应用于系统范围的监听器。
	 * @param context referencing context
	 */
	public static void applyShakeSettings(Context context) {
		// 获取晃动动作设置
		int shakeAction = AppPrefs.getInstance().getIntValue("shake_action", "0");

		if (shakeAction == 0) {
			// 停止检测
			shakeDetector.stop();
		} else {
			// 开始检测
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			shakeDetector.start(sensorManager);
		}

		// 唤醒设备锁
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		if (shakeAction != 0 && AppPrefs.getInstance().getBoolean("shake_action_enabled_lock_screen", true)) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FC-Shake");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

    // 晃动回调，按设置发送对应广播
	@Override
	public final void onShake() {
		// Values 1 to 4 pick a broadcast; 0 or any other value sends nothing.
		switch (AppPrefs.getInstance().getIntValue("shake_action", "0")) {
			case 1:
				sendBroadcast(new Intent(FooReceiver.ACTION_PLAY_PAUSE));
				break;
			case 2:
				sendBroadcast(new Intent(FooReceiver.ACTION_NEXT_TRACK));
				break;
			case 3:
				sendBroadcast(new Intent(FooReceiver.ACTION_MUSIC_RANDOM));
				break;
			case 4:
				sendBroadcast(new Intent("com.rallabex.FooHttpControl.action.MUSIC_STOP"));
				break;
		}
	}
}
