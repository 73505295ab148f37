package com.nortetia.flymeTools.controls;

import android.os.IBinder;
import android.service.notification.StatusBarNotification;

/**
 * One banner item. It is kept in the queue and stored as the item layout's tag.
 */
final class NotificationEntry
{
    final NotificationBanner panel;
    public IBinder token;
    public StatusBarNotification notification;
    public boolean pinned;
    
    private NotificationEntry(final NotificationBanner b)
    {
        this.panel = b;
    }
    
    /**
     * The byte argument is ignored and only selects this constructor.
     */
    NotificationEntry(final NotificationBanner b, final byte b2)
    {
        this(b);
    }
}
