/*
 * Runnable the banner posts one second after an item leaves, when entries are waiting. It clears
 * the banner, then, holding the queue lock, takes the oldest entry and shows it through
 * addNotification, or hides the banner if the queue has emptied meanwhile.
 */
package com.nortetia.flymeTools.controls;

final class ShowNextNotificationTask implements Runnable
{
    final NotificationBanner banner;

    ShowNextNotificationTask(NotificationBanner panel)
    {
        this.banner = panel;
    }

    public final void run()
    {
        this.banner.removeAllViews();
        synchronized (this.banner.notificationQueue)
        {
            if (this.banner.notificationQueue.isEmpty())
            {
                this.banner.animateOut();
            }
            else
            {
                NotificationEntry entry = (NotificationEntry) this.banner.notificationQueue.get(0);
                this.banner.notificationQueue.remove(entry);
                // addNotification may lock the queue again; Java monitors are reentrant, so this
                // call does not block.
                this.banner.addNotification(entry.token, entry.notification, entry.pinned);
                this.banner.animateIn();
            }
        }
    }
}
