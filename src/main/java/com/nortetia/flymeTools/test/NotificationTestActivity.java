/*
 * Test screen that shows a NotificationPanel and listens for broadcasts with the
 * notificationAction action only while it is in the foreground. The receiver is registered in
 * onResume and unregistered in onPause, so the two calls stay paired across each pause and resume
 * cycle.
 */
package com.nortetia.flymeTools.test;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.NotificationPanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
public class NotificationTestActivity extends Activity {

    /**
     * Action string the receiver's IntentFilter matches on.
     */
    public static String notificationAction = "com.nortetia.notification.test";

    private NotificationPanel notificationPanel;

    /**
     * Created at construction, so the null check in onResume only matters if the field is cleared
     * elsewhere.
     */
    protected NotificationReceiver receiver = new NotificationReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_view);
        notificationPanel = (NotificationPanel) findViewById(R.id.notificationPanel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (receiver == null) receiver = new NotificationReceiver(this);
        registerReceiver(receiver, new IntentFilter(notificationAction));
    }

    public static class NotificationReceiver extends BroadcastReceiver {
        final NotificationTestActivity activity;

        public NotificationReceiver(NotificationTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
