/*
 * After each music view constructor runs, tints its tip text and its previous, next and pause
 * buttons with the current date color. With notificationOpen, it also attaches a layout listener
 * that offsets the NotificationPanel by the music view's height.
 */
package com.nortetia.xposed.packageHook;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class MusicViewHook extends XC_MethodHook {

    final KeyguardHook keyguardHook;

    MusicViewHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        int dateColor = keyguardHook.getDateColor();
        TextView mMusicTips = (TextView) XposedHelpers.getObjectField(param.thisObject, "mMusicTips");
        mMusicTips.setTextColor(dateColor);
        ImageButton mMusicPrev = (ImageButton) XposedHelpers.getObjectField(param.thisObject, "mMusicPrev");
        // Unlike the draw hooks, white is applied here too, without clearing first; a MULTIPLY
        // tint with white leaves the image unchanged.
        mMusicPrev.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
        ImageButton mMusicNext = (ImageButton) XposedHelpers.getObjectField(param.thisObject, "mMusicNext");
        mMusicNext.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
        ImageButton mMusicPause = (ImageButton) XposedHelpers.getObjectField(param.thisObject, "mMusicPause");
        mMusicPause.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
        //处理音乐播放布局变化
        View musicView = (View) param.thisObject;
        if (keyguardHook.notificationOpen) {
            // Each constructed music view gets its own listener instance.
            musicView.addOnLayoutChangeListener(new MusicLayoutChangeListener(this));
        }
    }
}
