/*
 * Marks the touched edge selector as the target for inset steps. Its background level is set to
 * 10000 and the other three to 0. This happens on every touch event, and returning false leaves
 * the view to handle the touch as usual.
 */
package com.nortetia.flymeTools.statusbar;

import android.view.MotionEvent;
import android.view.View;

final class InsetTouchListener implements View.OnTouchListener {
    final BatteryFixed activity;

    InsetTouchListener(BatteryFixed batteryFixed) {
        this.activity = batteryFixed;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        activity.leftView.getBackground().setLevel(view.equals(activity.leftView) ? 10000 : 0);
        activity.rightView.getBackground().setLevel(view.equals(activity.rightView) ? 10000 : 0);
        activity.topView.getBackground().setLevel(view.equals(activity.topView) ? 10000 : 0);
        activity.bottomView.getBackground().setLevel(view.equals(activity.bottomView) ? 10000 : 0);
        return false;
    }
}
