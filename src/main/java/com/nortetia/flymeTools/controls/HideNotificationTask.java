/*
 * Runnable that starts the banner's hide animation while holding its notification queue lock; the
 * banner posts it to end an item's display time.
 */
package com.nortetia.flymeTools.controls;

final class HideNotificationTask implements Runnable
{
    final NotificationBanner banner;

    HideNotificationTask(NotificationBanner panel)
    {
        this.banner = panel;
    }

    public final void run()
    {
        synchronized (this.banner.notificationQueue)
        {
            this.banner.animateOut();
        }
    }
}
