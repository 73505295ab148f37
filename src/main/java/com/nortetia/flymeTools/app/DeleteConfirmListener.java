/*
 * When the dialog is confirmed, deletes "<name>.xml" for every item in
 * ActivityListActivity.activityItems. The files are looked for in the folder that
 * ThemeFiles.getDataFileFor returns for the package. Missing files are skipped. The delete result
 * and the button pressed are not checked, so the success toast always appears.
 */
package com.nortetia.flymeTools.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nortetia.flymeTools.R;
import com.nortetia.util.PinyinItem;
import com.nortetia.util2.ThemeFiles;

import java.io.File;
import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActivityListActivity activity;


    DeleteConfirmListener(final ActivityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File prefsFolder = ThemeFiles.getDataFileFor(activity.packageName);
        String folderPath = prefsFolder.getPath();
        // Unchecked cast: activityItems must hold PinyinItem instances, and getName supplies each
        // file name.
        for (PinyinItem item : (List<PinyinItem>) activity.activityItems) {
            File activityPrefs = new File(folderPath, item.getName() + ".xml");
            if (activityPrefs.exists()) {
                activityPrefs.delete();
            }
        }
        Toast.makeText(activity, R.string.successfully_del, Toast.LENGTH_SHORT).show();
    }

}
