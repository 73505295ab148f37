/*
 * Rebuilds the battery preview whenever the clip-mode box toggles. updateBatteryLayers reads the
 * box state itself, so the isChecked argument goes unused.
 */
package com.nortetia.flymeTools.statusbar;

import android.widget.CompoundButton;

final class ClipModeListener
        implements CompoundButton.OnCheckedChangeListener {
    final BatteryFixed activity;

    ClipModeListener(BatteryFixed batteryFixed) {
        activity = batteryFixed;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.updateBatteryLayers();
    }
}
