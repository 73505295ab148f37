/*
 * Whenever the music view is laid out, sets the top margin of the time container's last child to
 * the music view's height, or to 0 when the music view is gone, if that child is a
 * NotificationPanel.
 */
package com.nortetia.xposed.packageHook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortetia.flymeTools.controls.NotificationPanel;

class MusicLayoutChangeListener implements View.OnLayoutChangeListener {
    final MusicViewHook musicHook;

    MusicLayoutChangeListener(MusicViewHook musicHook){
        this.musicHook=musicHook;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int mid = view.getResources().getIdentifier("time", "id", KeyguardHook.PACKAGE_NAME);
        if (mid != 0) {
            ViewGroup timeView = (ViewGroup) view.getRootView().findViewById(mid);
            if (timeView != null && timeView.getChildCount() > 0) {
                View batteryView = timeView.getChildAt(timeView.getChildCount() - 1);
                if (batteryView instanceof NotificationPanel) {
                    // The cast requires the panel's parent to be a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) batteryView.getLayoutParams();
                    // GONE gives 0 and any other visibility gives the current height; for example,
                    // a 180-pixel music view yields a 180-pixel top margin, and INVISIBLE still
                    // keeps its height.
                    int margins = view.getVisibility() == View.GONE ? 0 : view.getHeight();
                    lp.setMargins(0, margins, 0, 0);
                    batteryView.setLayoutParams(lp);
                }
            }
        }
    }
}
