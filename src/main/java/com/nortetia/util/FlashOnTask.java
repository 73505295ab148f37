/*
 * On half of the blink cycle: it lights the torch when a camera is held, then queues the off task
 * after onDuration.
 */
package com.nortetia.util;

import android.hardware.Camera;

/**
 * 闪光灯打开
 */
final class FlashOnTask implements Runnable {
	final FlashController owner;

	FlashOnTask(FlashController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.cameraParams != null && owner.camera != null) {
			owner.cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			owner.camera.setParameters(owner.cameraParams);
			owner.camera.startPreview();
			owner.torchOn = true;
		}
		// The off task is queued even without a camera, so the timing cycle keeps running with no
		// light.
		owner.pendingTask = null;
		// 亮灯时长过后关闭闪光灯
		owner.handler.postDelayed(owner.turnOffTask, owner.onDuration);
		owner.pendingTask = owner.turnOffTask;
	}
}
