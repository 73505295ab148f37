package com.nortetia.xposed.packageHook;

import android.app.Activity;

import com.nortetia.util2.WindowUtils;

/**
 * Captures the activity and tint at construction; run() applies them on whatever thread runs it.
 */
public class LauncherHook$DarkBarRunnable implements Runnable {
    private Activity mActivity;
    private boolean mBlack;

    public LauncherHook$DarkBarRunnable(Activity activity, boolean black) {
        mActivity = activity;
        mBlack = black;
    }

    @Override
    public void run() {
        WindowUtils.setStatusBarDark(mActivity, mBlack);
    }
}
