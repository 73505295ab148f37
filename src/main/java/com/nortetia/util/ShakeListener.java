/*
 * Abstract accelerometer listener that calls onShaking whenever any axis of the gravity-removed
 * acceleration exceeds the sensitivity. Each event updates a low-pass gravity estimate, subtracts
 * it from the raw reading, and compares the absolute value of each axis with mSensitivity.
 */
package com.nortetia.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

public abstract class ShakeListener implements SensorEventListener {
	private Context mContext;
	private View mView;
	private String tag = "ShakingEventListener";
	private int mSensitivity = 14; // 触动的灵敏度

	/**
	 * The estimate starts at zero, so the first readings mostly count as acceleration. A still
	 * device reading 9.81 on one axis gives gravity 1.96 and acceleration 7.85 after one event,
	 * which is below the default threshold of 14.
	 */
	private float gravity[] = new float[3];
	private float acceleration[] = new float[3];

	public ShakeListener(Context context, View view) {
		mView = view;
		mContext = context;
	}

	protected abstract void onShaking(Context context, View view);

	public int getSensitivity() {
		return mSensitivity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 检测手机触动感应精确度变化，可不用理会
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// 三个一阶低通滤波器平滑三轴加速度数据
			final float alpha = 0.8f;
			// Each new estimate keeps 80% of the old one and takes 20% of the new reading.
			gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
			// 通过高通滤波器消除重力给加速度带来的影响
			acceleration[0] = event.values[0] - gravity[0];
			acceleration[1] = event.values[1] - gravity[1];
			acceleration[2] = event.values[2] - gravity[2];

			// 由于加速度有方向，所以用绝对值判断
			if (Math.abs(acceleration[0]) > mSensitivity || Math.abs(acceleration[1]) > mSensitivity || Math.abs(acceleration[2]) > mSensitivity) {
				// This fires on every event above the threshold, so one shake spanning several
				// events calls onShaking several times.
				onShaking(mContext, mView);
			}
		}
	}

	public void setSensitivity(int sensitivity) {
		mSensitivity = sensitivity;
	}

	public void setView(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}
}
