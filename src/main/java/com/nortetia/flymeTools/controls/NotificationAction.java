/*
 * Mutable holder for one notification's id, package name, content intent and clearable flag, each
 * with a plain getter and setter. The fields start as 0, null and false until set, and the setters
 * accept any value, including null.
 */
package com.nortetia.flymeTools.controls;

import android.app.PendingIntent;

public final class NotificationAction {
	private int notificationId;
	private PendingIntent contentIntent;
	private String packageName;
	private boolean clearable;

	public final PendingIntent getContentIntent() {
		return contentIntent;
	}

	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public final void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setClearable(boolean clearable) {
		this.clearable = clearable;
	}

	public final boolean isClearable() {
		return this.clearable;
	}

	public final int getNotificationId() {
		return this.notificationId;
	}

	public final String getPackageName() {
		return this.packageName;
	}
}
