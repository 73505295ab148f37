/*
 * Dialog button handler that force-stops the launcher3 package through RootShell and then restarts
 * the owning SettingActivity.
 */
package com.nortetia.flymeTools.launcher;

import android.content.DialogInterface;

import com.nortetia.util2.RootShell;
import com.nortetia.util2.WindowUtils;

final class LauncherResetListener implements android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    LauncherResetListener(SettingActivity settingActivity){
        super();
        activity=settingActivity;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Runs for whichever button was pressed. Any Throwable, including a failed root call, is
        // only printed, and the restart is then skipped.
        try {
            RootShell.forceStopApp("com.android.launcher3");
            WindowUtils.restartActivity(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
