/*
 * Builds the framework settings screen: it inflates framework_setting, binds each preference
 * through the BasePreferenceFragment helpers, then fills the system font list from .ttf files.
 * Font files come from the app-private fonts directory, and the external fonts directory is tried
 * only when the first yields nothing. When fonts are found, the list gets a leading system-default
 * entry and one entry per file; otherwise both font preferences are disabled. Debug preferences
 * are appended only when ActivationUtil.isMyPhone returns true.
 */
package com.nortetia.flymeTools.framework;

import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.ActivationUtil;

import java.io.File;

public final class FrameworkSettingFragment extends BasePreferenceFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.framework_setting);
        bindListPreference(R.string.preference_smartbar_default_type, null);
        bindListPreference(R.string.preference_back_button_state, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_input_theme_state, "-100");
        bindEditTextPreference(R.string.preference_custom_brand_name, null, Build.BRAND);
        bindEditTextPreference(R.string.preference_custom_model_name, null, Build.MODEL);
        bindSeekBarPreference(R.string.preference_caller_flash_light_keep, null, 500);
        bindSeekBarPreference(R.string.preference_caller_flash_light_delay, null, 0);
        bindSeekBarPreference(R.string.preference_heads_up_notification_keep, null, 4000);
        bindListPreference(R.string.preference_heads_up_background_color_type, "0", null);
        bindListPreference(R.string.preference_heads_up_show_anim, "0", null);
        bindSeekBarPreference(R.string.preference_notification_flash_light_interval, null, 10);

        bindListPreference(R.string.preference_heads_up_background_color_type, "", null, "", new Preference[]{});


        File fontDir = getActivity().getDir("fonts", ThemeFiles.prefsMode);
        File externalFontDir = ThemeFiles.getExternalAppDir("fonts");
        FontFileFilter filter = new FontFileFilter(this);
        String[] fontFiles = fontDir.list(filter);
        // File.list returns null when the directory is missing or cannot be read, so both null and
        // zero length lead to the external lookup.
        if (fontFiles == null || fontFiles.length == 0) {
            fontFiles = externalFontDir.list(filter);
        }

        ListPreference systemFontPreference = (ListPreference) findPreference(getResources().getString(R.string.preference_system_font_name));
        Preference appFontPreference = findPreference(getResources().getString(R.string.preference_app_font_name));
        // The default "0" matches values[0], the system-default entry added below.
        systemFontPreference.setDefaultValue("0");
        if (fontFiles != null && fontFiles.length > 0) {
            // One extra slot holds the system-default choice at index 0, so three font files give
            // arrays of length four.
            String[] values = new String[fontFiles.length + 1];
            String[] entries = new String[fontFiles.length + 1];
            values[0] = "0";
            entries[0] = getActivity().getResources().getString(R.string.system_default);

            // The filter guarantees the four-character .ttf suffix, so cutting four characters
            // turns Sans.ttf into Sans; the same text serves as both value and label.
            for (int i = 0; i < fontFiles.length; ++i) {
                // 去掉文件扩展名
                values[i + 1] = fontFiles[i].substring(0, fontFiles[i].length() - 4);
                entries[i + 1] = values[i + 1];
            }

            systemFontPreference.setEntries(entries);
            systemFontPreference.setEntryValues(values);
            // Bound only once the generated entries and values are in place on the preference.
            bindListPreference(R.string.preference_system_font_name, null);
        } else {
            // With no fonts in either directory, both font preferences are disabled rather than
            // shown with an empty list.
            systemFontPreference.setEnabled(false);
            appFontPreference.setEnabled(false);
        }

        // The debug screen is inflated after the font setup, so its preferences come last.
        if (ActivationUtil.isMyPhone(getActivity())) {
            addPreferencesFromResource(R.xml.framework_debug);
        }

    }

}
