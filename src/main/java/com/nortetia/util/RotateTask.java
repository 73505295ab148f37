/*
 * Deferred call of WallpaperRotator.rotate, using the owner's context and the flags captured when
 * the task was created.
 */
package com.nortetia.util;

final class RotateTask implements Runnable {
	final WallpaperRotator owner;
	final boolean randomHome, sameForLock;
	
	RotateTask(WallpaperRotator wallpaperRotator, boolean randomHome, boolean sameForLock) {
		this.owner = wallpaperRotator;
		this.randomHome = randomHome;
		this.sameForLock = sameForLock;
	}

	@Override
	public final void run() {
		owner.rotate(owner.context, randomHome, sameForLock);
	}
}
