/*
 * Shrinks the highlighted edge's inset by one pixel and rebuilds the preview. adjustInsets clamps
 * the inset at zero.
 */
package com.nortetia.flymeTools.statusbar;

import android.view.View;

final class DecreaseClickListener implements View.OnClickListener {
    final BatteryFixed activity;

    DecreaseClickListener(BatteryFixed batteryFixed) {
        this.activity = batteryFixed;
    }

    @Override
    public final void onClick(View view) {
        this.activity.adjustInsets(-1);
    }
}
