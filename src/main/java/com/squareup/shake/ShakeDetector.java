package com.squareup.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 检测手机晃动
 *
 */
public final class ShakeDetector implements SensorEventListener {
   private final ShakeQueue queue = new ShakeQueue();
   private final ShakeListener listener;
   private Sensor accelerometer;
   private SensorManager sensorManager;

   public ShakeDetector(ShakeListener listener) {
      this.listener = listener;
   }

   /**
    * Starts listening for shakes on devices with appropriate hardware.
    *
    * @return true if the device supports shake detection.
    */
   public final boolean start(SensorManager sensorManager) {
      // 已经在监听
      if (accelerometer != null) {
         return true;
      }
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速器定义
      if (accelerometer != null) {
         this.sensorManager = sensorManager;
         sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);//加速器监听器
      }
      // False when there is no accelerometer, in which case no listener is registered.
      return accelerometer != null;//判断是否支持
   }

   /**
    * Stops listening. Safe to call even if {@link #start} hasn't been called.
    */
   public final void stop() {
      if (accelerometer != null) {
         sensorManager.unregisterListener(this, accelerometer);//加速器注销
         sensorManager = null;
         accelerometer = null;
      }
   }

   @Override public final void onSensorChanged(SensorEvent event) {
      // 加速度平方超过 169（即 13 m/s²）视为高加速
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      // Squares avoid a square root; gravity alone, e.g. (0, 0, 9.8), gives about 96, below 169.
      boolean accelerating = x * x + y * y + z * z > 169.0;
      // 使用事件时间戳
      long timestamp = event.timestamp;
      queue.add(timestamp, accelerating);
      // 如果有足够的尖峰摇动
      if (queue.isShaking()) {
         // Cleared before notifying, so one shake fires once and the next needs a new 0.25 s
         // window.
         queue.clear();
         listener.onShake();
      }
   }

   @Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
