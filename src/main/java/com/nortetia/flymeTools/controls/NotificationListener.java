/*
 * Callbacks from NotificationBanner, each given the banner and the entry's token, notification and
 * pinned flag: cancel after a clearable item is swiped away, show end after an item appears, and
 * hide end after its hide animation finishes.
 */
package com.nortetia.flymeTools.controls;

import android.os.IBinder;
import android.service.notification.StatusBarNotification;

public interface NotificationListener {

	void notificationCancel(NotificationBanner panel, IBinder token,
							StatusBarNotification notification, boolean pinned);

	void notificationShowEnd(NotificationBanner panel, IBinder token,
							 StatusBarNotification notification, boolean pinned);

	void notificationHideEnd(NotificationBanner panel, IBinder token,
							 StatusBarNotification notification, boolean pinned);
}
