/*
 * Builds the launcher settings screen from launcher_setting and binds its preferences through
 * BasePreferenceFragment helpers. A preference handed to another binding as a dependent is bound
 * first, so its object exists when the controlling list or switch is bound. The custom label color
 * feeds the label color list. The hotseat label switch, label color list, custom color picker and
 * label size seek bar all feed the label-hide switch. The badge font and badge background color
 * lists each take a color picker bound inline in their array argument.
 */
package com.nortetia.flymeTools.launcher;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.flymeTools.controls.ColorPickerPreference;
import com.nortetia.flymeTools.controls.SeekBarPreference;

public final class LauncherSettingFragment extends BasePreferenceFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(com.nortetia.flymeTools.R.xml.launcher_setting);
        bindListPreference(R.string.preference_wallpaper_cycle, "360");
        bindListPreference(R.string.preference_home_default_screen, "1");
        bindListPreference(R.string.preference_launcher_column_size, "4");
        bindListPreference(R.string.preference_launcher_row_size, "4");
        bindSeekBarPreference(R.string.preference_launcher_icon_size, null, 100);
        bindSeekBarPreference(R.string.preference_launcher_hotseatheight, null, 100);
        // Created before the label color list, because that list receives it in its dependents
        // array together with the value "-1".
        ColorPickerPreference customColorPreference = bindColorPickerPreference(R.string.preference_launcher_label_custom_color, null,"");
        ListPreference labelColorPreference = bindListPreference(R.string.preference_launcher_label_color, "0", null, "-1", new Preference[]{customColorPreference});
        SeekBarPreference labelSizePreference = bindSeekBarPreference(R.string.preference_launcher_label_size, null, 100);
        SwitchPreference showLabelPreference = bindSwitchPreference(R.string.preference_launcher_hotseat_show_label, null);
        // The four preferences bound above are passed here, so this call must stay after all of
        // them.
        bindSwitchPreference(R.string.preference_launcher_label_hide, null, false, false, showLabelPreference, labelColorPreference, customColorPreference, labelSizePreference);

        bindListPreference(R.string.preference_app_launcher_badges_font_color_type, "", null, "-1", new Preference[]{bindColorPickerPreference(com.nortetia.flymeTools.R.string.preference_app_launcher_badges_custom_font_color, null)});
        bindListPreference(R.string.preference_app_launcher_badges_bg_color_type, "", null, "-1", new Preference[]{bindColorPickerPreference(com.nortetia.flymeTools.R.string.preference_app_launcher_badges_custom_bg_color, null)});
        bindListPreference(R.string.preference_app_launcher_badges_size, "0.125");
    }
}
