package com.nortetia.flymeTools.hook.barHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nortetia.flymeTools.Util.ColorUtils;
import com.nortetia.flymeTools.Util.LogUtils;

/**
 * 一个悬浮窗的状态栏实现方式
 */
@SuppressWarnings("ALL")
public class StatusBarBroadCast extends BroadcastReceiver {
    /**
     * Shared by the sender and by the receiver registration in StatusBarColorView, so the two must
     * match.
     */
    public static String ACTION_STATUS_BAR_COLOR = "com.nortetia.flymeTools.StatusBarColor";
    private View mFloatStatusBarView;
    /**
     * Starts at 0, so a first broadcast of 0 is not re-applied. The overlay already starts with
     * color 0.
     */
    private int lastColor = 0;

    public StatusBarBroadCast(View mView) {
        mFloatStatusBarView = mView;
    }

    private void setBackgroundColor(int mColor) {
        if (mColor != lastColor) {
            lastColor = mColor;
            mFloatStatusBarView.setBackgroundColor(lastColor);
        }
    }

    public static void changeColor(Context mContext, int mColor) {
        Intent mIntent = new Intent();
        // The key "color" must match the one read in onReceive.
        mIntent.putExtra("color", mColor);
        mIntent.setAction(ACTION_STATUS_BAR_COLOR);
        mContext.sendBroadcast(mIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra is treated as 0.
        int mColor = intent.getIntExtra("color", 0);
        LogUtils.log("接受到广播:" + ColorUtils.toHexEncoding(mColor));
        setBackgroundColor(mColor);
    }
}
