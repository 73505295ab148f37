/*
 * Applies a new fill direction when a radio button is chosen. The button's tag text is parsed into
 * a Gravity, stored on the activity, and the preview is rebuilt. Every button in the group needs a
 * tag, or getTag().toString() fails.
 */
package com.nortetia.flymeTools.statusbar;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortetia.util2.StringUtils;

final class DirectionChangeListener implements RadioGroup.OnCheckedChangeListener {
    final BatteryFixed activity;

    DirectionChangeListener(BatteryFixed batteryFixed) {
        this.activity = batteryFixed;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) this.activity.findViewById(checkedId);
        this.activity.direction = StringUtils.parseGravity(button.getTag().toString());
        this.activity.updateBatteryLayers();
    }
}
