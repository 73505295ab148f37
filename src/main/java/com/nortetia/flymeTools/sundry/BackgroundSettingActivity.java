/*
 * Supplies the notification background screen's file locations and opacity preference key to the
 * shared BgSettingActivity base, which does the actual editing.
 */
package com.nortetia.flymeTools.sundry;

import android.os.Bundle;
import android.os.Environment;

import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BgSettingActivity;

import java.io.File;

public class BackgroundSettingActivity extends BgSettingActivity {

    /**
     * Working image path is built as data/<ThemeFiles.appDir>/temp.jpg under the external storage
     * root.
     */
    @Override
    protected final File getTempFile() {
        return new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/temp.jpg");
    }

    /**
     * Separate output files exist for landscape and portrait, chosen by the flag.
     */
    @Override
    protected final File getOutputFile(boolean isHorizontalScreen) {
        return ThemeFiles.getNotificationBackground(this, isHorizontalScreen);
    }

    @Override
    protected final String getAlphaPreferenceKey() {
        return getResources().getString(R.string.preference_notification_background_alpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.notification_background);
        super.onCreate(savedInstanceState);
    }
}
