/*
 * Supplies BgSettingActivity with what it needs for the card-task background: a fixed temporary
 * image under external storage, an output file per screen orientation from ThemeFiles, and the
 * preference key for the background alpha.
 */
package com.nortetia.flymeTools.framework;

import android.os.Bundle;
import android.os.Environment;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BgSettingActivity;
import com.nortetia.util2.ThemeFiles;

import java.io.File;

public class TaskBgSettingActivity extends BgSettingActivity {
    @Override
    protected final File getTempFile() {
        // Resolves to data/<appDir>/temp.jpg under the external storage root, the same path
        // whatever the orientation.
        return new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/temp.jpg");
    }

    @Override
    protected final File getOutputFile(boolean isHorizontalScreen) {
        return ThemeFiles.getCardTaskBackground(this, isHorizontalScreen);
    }

    @Override
    protected final String getAlphaPreferenceKey() {
        return getResources().getString(R.string.preference_card_task_background_alpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate runs.
        setTitle(R.string.card_task_background);
        super.onCreate(savedInstanceState);
    }

}
