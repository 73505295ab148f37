/*
 * Launcher preference screen: after inflating R.xml.launcher_setting it binds four list
 * preferences with string defaults and no receiver key, here wallpaper cycle "360", default home
 * screen "1" and a 4 by 4 grid.
 */
package com.nortetia.flymeTools.launcher;

import android.os.Bundle;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launcher_setting);
        bindListPreference(R.string.preference_wallpaper_cycle, "360");
        bindListPreference(R.string.preference_home_default_screen, "1");
        bindListPreference(R.string.preference_launcher_column_size, "4");
        bindListPreference(R.string.preference_launcher_row_size, "4");


    }
}
