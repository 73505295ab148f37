/*
 * Resets one activity's settings. It deletes "<activityName>.xml" in the package's data folder,
 * then calls applySharedPrefs(true) on the settings fragment, then shows a success toast.
 */
package com.nortetia.flymeTools.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;

import java.io.File;

final class ResetConfirmListener implements DialogInterface.OnClickListener {

    final ActivitySettingActivity activity;


    ResetConfirmListener(final ActivitySettingActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File activityPrefsFile = new File(ThemeFiles.getDataFileFor(activity.packageName), activity.activityName + ".xml");
        if (activityPrefsFile.exists()) {
            activityPrefsFile.delete();
        }

        // Clears the preferences the fragment currently uses and rebinds the screen with its
        // defaults, so the visible values match the reset.
        activity.settingsFragment.applySharedPrefs(true);
        Toast.makeText(activity, R.string.successfully_del, Toast.LENGTH_SHORT).show();
    }
}
