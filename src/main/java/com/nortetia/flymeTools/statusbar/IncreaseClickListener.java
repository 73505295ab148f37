/*
 * Grows the highlighted edge's inset by one pixel and rebuilds the preview through adjustInsets,
 * like the volume-up key.
 */
package com.nortetia.flymeTools.statusbar;

import android.view.View;

final class IncreaseClickListener implements View.OnClickListener {
    final BatteryFixed activity;

    IncreaseClickListener(final BatteryFixed batteryFixed) {
        activity = batteryFixed;
    }

    @Override
    public final void onClick(View view) {

        this.activity.adjustInsets(1);
    }
}
