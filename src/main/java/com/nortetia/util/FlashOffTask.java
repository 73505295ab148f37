/*
 * Off half of the blink cycle: turns the torch off, then either releases the camera when the count
 * is spent or queues the on task after offDuration.
 */
package com.nortetia.util;

final class FlashOffTask implements Runnable {
	final FlashController owner;

	FlashOffTask(FlashController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.turnOff();
		// 闪亮完毕，任务执行过了，清除任务自身
		owner.pendingTask = null;
		
		// 次数用完，释放资源
		if (owner.blinkCount == 0) {
			owner.release();
			return;
		}
		 
		if (owner.blinkCount > 0)
			// 消耗一次闪烁
			owner.blinkCount--;
		// 熄灯时长过后再开启闪光灯
		owner.handler.postDelayed(owner.turnOnTask, owner.offDuration);
		owner.pendingTask = owner.turnOnTask;
	}
}
