/*
 * Record of one banner item, held in the queue or as the tag of the shown item's layout; the
 * banner fills its public fields after construction, and the constructor's byte argument is
 * ignored.
 */
package com.nortetia.flymeTools.controls;

import android.os.IBinder;
import android.service.notification.StatusBarNotification;

final class NotificationEntry
{
    final NotificationBanner panel;
    public IBinder token;
    public StatusBarNotification notification;
    public boolean pinned;
    
    private NotificationEntry(final NotificationBanner banner)
    {
        this.panel = banner;
    }
    
    NotificationEntry(final NotificationBanner banner, final byte ignored)
    {
        this(banner);
    }
}
