/*
 * Reacts to a shake by toggling the date container between visible and gone, ignoring shakes
 * within 500 ms of the last handled one. With notificationOpen, it also sets the music view's top
 * margin: the time margin when the container has just been hidden, the slide margin when it has
 * just been shown.
 */
package com.nortetia.xposed.packageHook;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nortetia.util.ShakeListener;

import java.util.Date;

class ShakeChangeListener extends ShakeListener {
    final OnFinishInflateHook inflateHook;
    private long lastNowTime = 0;

    ShakeChangeListener(OnFinishInflateHook inflateHook, Context context, View view) {
        super(context, view);
        this.inflateHook = inflateHook;
    }

    @Override
    protected void onShaking(Context context, View view) {
        long now = (new Date()).getTime();
        // Times are in milliseconds, and lastNowTime starts at 0, so the first shake is always
        // handled; shakes at 1000 and 1400 handle only the first, while a shake at 1600 would be
        // handled.
        if (now - lastNowTime <= 500)
            return;
        lastNowTime = now;
        // hasHide is true when the view was visible, meaning this shake hides it; an INVISIBLE
        // view counts as hidden and becomes visible.
        boolean hasHide = view.getVisibility() == View.VISIBLE;
        view.setVisibility(hasHide ? View.GONE : View.VISIBLE);
        //调整音乐控件的上边距
        if (inflateHook.keyguardHook.notificationOpen) {
            int mid = view.getResources().getIdentifier("musicView", "id", KeyguardHook.PACKAGE_NAME);
            if (mid != 0) {
                String namdColor = hasHide ? "time_margin_to_top" : "slide_music_margin_to_top";
                int id = view.getResources().getIdentifier(namdColor, "dimen", KeyguardHook.PACKAGE_NAME);
                int mTimeMarginToTop = view.getResources().getDimensionPixelSize(id);
                View mv = view.getRootView().findViewById(mid);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mv.getLayoutParams();
                lp.topMargin = mTimeMarginToTop;
                mv.setLayoutParams(lp);
            }
        }
    }
}
