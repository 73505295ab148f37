/*
 * After the keyguard is shown, finds the time container in the keyguard view and applies
 * hideDateView to it. With notificationOpen, only the container's first child is toggled and, when
 * hidden, the music view's top margin is set to the time margin. Otherwise the whole container is
 * toggled.
 */
package com.nortetia.xposed.packageHook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class KeyguardShowHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;

    KeyguardShowHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        View mKeyguardView = (View) XposedHelpers.getObjectField(param.thisObject, "mKeyguardView");
        ViewGroup time = (ViewGroup) mKeyguardView.findViewById(mKeyguardView.getResources()
                .getIdentifier("time", "id", KeyguardHook.PACKAGE_NAME));
        if (keyguardHook.notificationOpen) {
            time.getChildAt(0).setVisibility(keyguardHook.hideDateView ? View.GONE : View.VISIBLE);
            int musicViewId = mKeyguardView.getResources().getIdentifier("musicView", "id", KeyguardHook.PACKAGE_NAME);
            // getIdentifier returns 0 for a missing resource, so layouts without a music view skip
            // the margin change; the cast needs the music view's parent to be a FrameLayout.
            if (musicViewId != 0 && keyguardHook.hideDateView) {
                int marginId = mKeyguardView.getResources().getIdentifier("time_margin_to_top", "dimen", KeyguardHook.PACKAGE_NAME);
                int mTimeMarginToTop = mKeyguardView.getResources().getDimensionPixelSize(marginId);
                View mv = mKeyguardView.findViewById(musicViewId);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mv.getLayoutParams();
                lp.topMargin = mTimeMarginToTop;
                mv.setLayoutParams(lp);
            }
        } else {
            time.setVisibility(keyguardHook.hideDateView ? View.GONE : View.VISIBLE);
        }
    }
}
