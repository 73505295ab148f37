/*
 * Forwards newly posted notifications to the app's own test screen as a broadcast. Only
 * notifications that can be cleared and carry a custom content view are sent, with their id and
 * source package attached. Removals are ignored.
 */
package com.nortetia.flymeTools.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.nortetia.flymeTools.test.NotificationTestActivity;

public class NotificationMonitorListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getNotification() != null) {
            Intent intent = new Intent(NotificationTestActivity.notificationAction);
            // setPackage limits delivery of the intent to receivers inside this app.
            intent.setPackage(getPackageName());
            // Notifications that cannot be swiped away, or that have no custom RemoteViews, are
            // dropped, so nothing is broadcast for them.
            if (sbn.isClearable() && sbn.getNotification().contentView != null) {
                intent.putExtra("contentView", sbn.getNotification().contentView);
                intent.putExtra("id", sbn.getId());
                intent.putExtra("packageName", sbn.getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
