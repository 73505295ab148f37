/*
 * Dialog click handler that kills the system UI process through RootShell; any failure is printed
 * rather than thrown, so the click never crashes the dialog.
 */
package com.nortetia.flymeTools.sundry;

import android.content.DialogInterface;

import com.nortetia.util2.RootShell;

final class SystemUiRestartListener implements DialogInterface.OnClickListener {
    final SettingActivity settingActivity;

    SystemUiRestartListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            RootShell.killProcess("com.android.systemui");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
