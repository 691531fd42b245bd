/*
 * Feeds synthetic accelerometer events to a ShakeDetector through Robolectric's shadow
 * SensorManager and counts onShake calls. A fast swing along x must count as exactly one shake, a
 * steady reading as none, and any swing after stop as none. A new test instance per test gives
 * each test a fresh detector and a zero count.
 */
package com.squareup.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private int shakes;
	private final ShakeDetector detector = new ShakeDetector(new ShakeListener() {
		@Override
		public void onShake() {
			shakes++;
		}
	});

	@Before
	public void setUp() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registers a shadow accelerometer so the detector's start finds a sensor to listen to.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
	}

	/** Sends one sample every 20 ms for 300 ms, the swing alternating in direction on the x axis. */
	private void sendSamples(float swing) {
		for (int i = 0; i < 16; i++) {
			// Alternates +swing and -swing along x, with z held at about gravity; a swing of 0
			// leaves only gravity.
			float x = (i % 2 == 0) ? swing : -swing;
			// The shadow hands each event straight to the registered listeners, so the tests can
			// assert right after sendSamples returns.
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer)
					.setTimestamp(i * 20000000L)
					.setValues(new float[] { x, 0f, 9.81f })
					.build());
		}
	}

	@Test
	public void shakingPhoneReportsAShake() {
		detector.start(sensorManager);
		sendSamples(20f);
		// Sixteen vigorous samples must still give one report, not one per sample.
		assertEquals(1, shakes);
	}

	@Test
	public void stillPhoneReportsNothing() {
		detector.start(sensorManager);
		sendSamples(0f);
		assertEquals(0, shakes);
	}

	@Test
	public void stoppedDetectorReportsNothing() {
		detector.start(sensorManager);
		detector.stop();
		// After stop the same swing must not reach the listener.
		sendSamples(20f);
		assertEquals(0, shakes);
	}
}
