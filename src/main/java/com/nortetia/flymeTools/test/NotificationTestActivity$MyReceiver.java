package com.nortetia.flymeTools.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NotificationTestActivity for notificationAction; onReceive takes no action.
 */
public class NotificationTestActivity$MyReceiver extends BroadcastReceiver {
    final NotificationTestActivity activity;

    public NotificationTestActivity$MyReceiver(NotificationTestActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
