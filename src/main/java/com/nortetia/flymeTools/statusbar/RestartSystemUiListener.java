/*
 * Dialog button handler that kills the com.android.systemui process through RootShell. Any
 * Throwable is only printed, so the user sees no failure.
 */
package com.nortetia.flymeTools.statusbar;

import android.content.DialogInterface;

import com.nortetia.util2.RootShell;

final class RestartSystemUiListener implements android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    RestartSystemUiListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            RootShell.killProcess("com.android.systemui");
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
