/*
 * Handles declining the crop by copying the picked content unchanged into the activity's current
 * background file and showing it. A failed open or copy only prints the stack trace, so the view
 * keeps its previous image and the user sees no message.
 */
package com.nortetia.flymeTools.base;

import android.content.DialogInterface;
import android.net.Uri;

import com.nortetia.util2.ThemeFiles;

import java.io.FileNotFoundException;
import java.io.IOException;

final class PickImageConfirmListener implements DialogInterface.OnClickListener {
    final BgSettingActivity activity;
    final Uri uri;

    PickImageConfirmListener(BgSettingActivity activity,Uri uri){
        this.activity=activity;
        this.uri=uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            ThemeFiles.copyToFile(activity.getContentResolver().openInputStream(uri), activity.backgroundFile);
            activity.applyBackground();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
