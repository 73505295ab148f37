/*
 * Keeps the latest proximity reading: each instance registers itself as a listener when it is
 * built and stores every matching event's values array. getInstance caches one instance in a
 * static SparseArray keyed by the proximity sensor type, so later calls reuse it and ignore their
 * context. hasValues reports whether a reading has arrived yet.
 */
package com.nortetia.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;

public final class ProximitySensor implements SensorEventListener {
	/**
	 * A single instance is cached under its sensor type.
	 */
	private static SparseArray instances = new SparseArray();
	
	/**
	 * Events from any other sensor type are ignored by onSensorChanged.
	 */
	private int sensorType = Sensor.TYPE_PROXIMITY;
	
	private float[] values;
	
	private ProximitySensor(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		manager.registerListener(this, manager.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public final static ProximitySensor getInstance(Context context) {
		// The cache key is the sensor type constant, the same value the constructor registers for.
		ProximitySensor proximity = (ProximitySensor) instances.get(Sensor.TYPE_PROXIMITY);
		if (proximity == null) {
			proximity = new ProximitySensor(context);
			instances.put(Sensor.TYPE_PROXIMITY, proximity);
		}
		return proximity;
	}

	public final boolean hasValues() {
		return values != null && values.length > 0;
	}

	/**
	 * Returns the array held from the last event, which stays null until the first reading.
	 */
	public final float[] getValues() {
		return values;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == sensorType)
			values = event.values;
	}
}
