/*
 * Feeds ShakeChangeListener accelerometer readings directly, with no sensor manager involved, and
 * watches the date view it was given.
 */
package com.nortetia.xposed.packageHook;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shaking the phone on the lock screen toggles the date block once per shake. */
@RunWith(RobolectricTestRunner.class)
public class KeyguardShakeTest {
	@Test
	public void aStrongShakeTogglesTheDateOnceAndAWeakOneNot() {
		View date = new View(RuntimeEnvironment.getApplication());
		ShakeChangeListener listener = new ShakeChangeListener(new OnFinishInflateHook(new KeyguardHook()),
				RuntimeEnvironment.getApplication(), date);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// (5, 0, 9.8) is gravity plus a small push, about 11 in magnitude, and leaves the date
		// visible; (40, 0, 9.8), about 41, hides it, so the shake threshold lies between the two.
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{5, 0, 9.8f}).build());
		assertEquals(View.VISIBLE, date.getVisibility());
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{40, 0, 9.8f}).build());
		assertEquals(View.GONE, date.getVisibility());
		// A strong reading straight after the toggling one counts as the same shake, so the view
		// stays hidden.
		listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{-40, 0, 9.8f}).build());
		assertEquals("the same shake does not toggle it back", View.GONE, date.getVisibility());
	}
}
