/*
 * Blinks the camera flash in torch mode by alternating two Runnables posted on one Handler.
 * FlashOnTask lights the torch and queues FlashOffTask after onDuration; FlashOffTask turns it off
 * and queues FlashOnTask again after offDuration. pendingTask names whichever task is queued, or
 * null when none is, so cancelPending can remove it. blinkCount is the remaining-cycle counter
 * both tasks share. The camera is opened lazily by startBlinking and released by stop or when the
 * count runs out.
 */
package com.nortetia.util;

import android.hardware.Camera;
import android.os.Handler;

public class FlashController {
	Handler handler;
	Camera camera;
	Camera.Parameters cameraParams;
	/**
	 * pendingTask is read and written by both task classes so that cancelPending can remove
	 * whichever one is queued.
	 */
	Runnable turnOnTask, turnOffTask, pendingTask;
	
	int blinkCount;
	
	// Flash ON, Off 亮的时长，单位毫秒
	int onDuration = 100;
	int offDuration = 800;

	boolean	torchOn = false;
	private FlashController(Handler handler) {
		this.handler = handler;
		// 初始化任务
		turnOnTask = new FlashOnTask(this);
		turnOffTask = new FlashOffTask(this);
	}
	
	private static FlashController instance;
	
	/**
	 * blinkCount 0 means endless, as traced in startBlinking, and any queued task is cancelled
	 * first.
	 */
	public final void startAfter(int millisOffset) {
		startBlinking(millisOffset, 0, true);
	}
	
	/**
	 * Removing the queued callback halts the cycle. A lit torch is switched off here so that it
	 * does not stay on once its off task is gone.
	 */
	private void cancelPending(boolean release) {
		if (pendingTask != null) {
			handler.removeCallbacks(pendingTask);
			pendingTask = null;
			if (torchOn)
				turnOff();
		}
		if (release)
			release();
	}

	/**
	 * 停止闪光灯
	 */
	public final void stop() {
		cancelPending(true);
	}
	
	/**
	 * 闪光灯关闭
	 */
	final void turnOff() {
		if (cameraParams == null || camera == null)
			return;
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(cameraParams);
		camera.stopPreview();
		torchOn = false;
	}

	/**
	 * Only the first call's handler is used; later calls return the cached instance and ignore
	 * their handler.
	 */
	public static FlashController getInstance(Handler handler) {
		synchronized (FlashController.class) {
			if (instance == null)
				instance = new FlashController(handler);
		}
		return instance;
	}

	public final void startBlinking(int millisOffset, int blinkCount, boolean replaceDupeTasks) {
		if (handler == null)
			return;
		if (replaceDupeTasks)
			// ON, OFF 任务只能存在一份
			cancelPending(false);
		// 不存在重复任务
		if (pendingTask == null) {
			// A camera is opened only when none is held, so repeated starts reuse it until release
			// clears it.
			if (camera == null) {
				camera = Camera.open();
				cameraParams = camera.getParameters();
			}
			// Stores the number of off-to-on repeats left. A count of 3 stores 2, which gives
			// three on phases before FlashOffTask releases the camera. A count of 0 or less stores
			// -1, which is never counted down, so blinking continues until stop.
			this.blinkCount = blinkCount > 0 ? blinkCount - 1 : -1;
			pendingTask = turnOnTask;
			// Negative offsets are clamped to an immediate post.
			handler.postDelayed(turnOnTask, millisOffset > 0 ? millisOffset : 0);
		}
	}
	
	/**
	 * 释放摄像头
	 */
	public final void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
	
	public final void setOffDuration(int offDuration) {
		this.offDuration = offDuration;
	}
	
	public final void setOnDuration(int onDuration) {
		this.onDuration = onDuration;
	}
}
