/*
 * Builds the status bar settings screen from two XML resources; the second is chosen by whether
 * TelephonyHelper reports a multi-card device. Each preference is bound by its string-resource key
 * through base-class helpers. Several preferences are created first and passed into a later
 * binding, such as the operator name fields into the custom-operator switch and each colour picker
 * into its colour-type list, so the order of creation matters. The custom battery format field
 * also gets a validating change listener.
 */
package com.nortetia.flymeTools.statusbar;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.nortetia.lib.reflect.TelephonyHelper;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.flymeTools.controls.ColorPickerPreference;

public final class StatusBarSettingsFragment extends BasePreferenceFragment
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The common items load first, and the card-specific XML is appended after them.
        addPreferencesFromResource(R.xml.status_bar_setting);
        // The same flag picks the branch below, so the multi-card-only bindings run only when the
        // multi-card XML was loaded.
        boolean multiCard = TelephonyHelper.isMultiCard(getActivity());
        addPreferencesFromResource(multiCard ? R.xml.status_bar_multicard : R.xml.status_bar_singlecard);

        // findPreference returns null for keys absent from the loaded XML. The casts assume all
        // three keys name SwitchPreferences.
        String prefDefaultSettings = getResources().getString(R.string.preference_statusBar_default_settings);
        String prefTouchGetColor = getResources().getString(R.string.preference_touch_get_color);
        String prefShowNotification = getResources().getString(R.string.preference_show_notification);
        // The three switches found above are passed to the translucency switch binding as its
        // related preferences.
        bindSwitchPreference(R.string.preference_translucent_compulsory, null, null, true, new Preference[] { (SwitchPreference)findPreference(prefDefaultSettings),(SwitchPreference)findPreference(prefTouchGetColor),(SwitchPreference)findPreference(prefShowNotification)});
        bindListPreference(R.string.preference_status_bar_clock_position, "0", null);
        bindListPreference(R.string.preference_status_bar_icon_battery_type, "0", null);
        bindListPreference(R.string.preference_status_bar_icon_signal_type, "0", null);
        bindListPreference(R.string.preference_status_bar_icon_network_type, "0", null);
        bindListPreference(R.string.preference_status_bar_icon_network_position, "0", null);
        // Created before the custom-operator switch, so it can be passed to that switch's binding
        // below. On multi-card devices the second name field is passed along with it.
        EditTextPreference operatorsNamePref = bindEditTextPreference(R.string.preference_custom_operators_name, null);
        bindSwitchPreference(R.string.preference_status_bar_hide_input_icon, PreferenceKeys.PREF_GROUP_STATUS_BAR);
        if (multiCard) {
            bindSwitchPreference(R.string.preference_custom_operators_open, null, null, true, new Preference[]{operatorsNamePref, bindEditTextPreference(R.string.preference_custom_operators_name_second, null)});
            bindListPreference(R.string.preference_hide_sim_card_icons, "-1");
        } else {
            bindSwitchPreference(R.string.preference_custom_operators_open, null, null, true, new Preference[]{operatorsNamePref});
        }
        bindListPreference(R.string.preference_status_bar_operators_state, "0", PreferenceKeys.PREF_GROUP_STATUS_BAR);
        bindSeekBarPreference(R.string.preference_status_bar_battery_font_size, null, 100);

        ColorPickerPreference customLightColoursPref = bindColorPickerPreference(R.string.preference_status_bar_custom_light_colour, PreferenceKeys.PREF_GROUP_STATUS_BAR);
        // The picker is bound first so it can be handed to this list together with the value "1".
        // The dark-colour pair below follows the same order.
        bindListPreference(R.string.preference_status_bar_light_colour_type, "0", PreferenceKeys.PREF_GROUP_STATUS_BAR, "1", customLightColoursPref);
        ColorPickerPreference customDarkColoursPref = bindColorPickerPreference(R.string.preference_status_bar_custom_dark_colour, PreferenceKeys.PREF_GROUP_STATUS_BAR);
        bindListPreference(R.string.preference_status_bar_dark_colour_type, "0", PreferenceKeys.PREF_GROUP_STATUS_BAR, "1", customDarkColoursPref);

        bindListPreference(R.string.preference_status_bar_launcher_color_type, "-1", null);
        bindListPreference(R.string.preference_status_bar_keyguard_color_type, "-1", PreferenceKeys.PREF_GROUP_KEYGUARD);
        bindListPreference(R.string.preference_status_bar_clock_display, "0", PreferenceKeys.PREF_GROUP_STATUS_BAR);
        // The connection-rate switch is bound inline, and its result is passed to the
        // signal-cluster switch binding.
        bindSwitchPreference(R.string.preference_signal_cluster_left, null, null, true, new Preference[]{bindSwitchPreference(R.string.preference_connection_rate_left, null)});
        bindListPreference(R.string.preference_status_bar_icon_wifi_type, "0");
        bindListPreference(R.string.preference_status_bar_icon_alarm_type, "0");
        bindMultiListPreference(R.string.preference_status_bar_italic_font_labels);
        bindMultiListPreference(R.string.preference_status_bar_bold_font_labels);
        bindMultiListPreference(R.string.preference_status_bar_hide_system_icons_names);
        bindMultiListPreference(R.string.preference_status_bar_hide_notification_icons);
        bindListPreference(R.string.preference_status_bar_hide_network_type, null);
        EditTextPreference batteryFormatPref = bindEditTextPreference(R.string.preference_custom_battery_format, null);
        // Its own listener rejects text that fails StringUtils.checkFormat and titles the field
        // with the normalized format.
        batteryFormatPref.setOnPreferenceChangeListener(new BatteryFormatChangeListener(this));
        // The format field bound above is passed, with the value "-1", to the format-type list
        // binding.
        bindListPreference(R.string.preference_battery_format_type, "0", null, "-1", new Preference[]{batteryFormatPref});
        bindColorPickerPreference(R.string.preference_status_bar_line_battery_main_color, null);
        bindListPreference(R.string.preference_status_bar_icon_headset_type, "0");
    }
}
