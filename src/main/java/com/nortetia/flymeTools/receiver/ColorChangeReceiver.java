/*
 * Broadcast receiver with an empty handler, so any intent delivered to it has no effect; the
 * public no-argument constructor lets the system create it.
 */
package com.nortetia.flymeTools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ColorChangeReceiver extends BroadcastReceiver {
    public ColorChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
