/*
 * Builds the date, clock and lock screen preference screen from R.xml.sundry_setting and ties each
 * entry to a broadcast action through the BasePreferenceFragment bind helpers. Entries pass either
 * DATE_FORMAT_ACTION or DATE_FORMAT_KEYGUARD_ACTION, grouping them by which action they are bound
 * with. Two list entries are bound with an extra preference reference: the custom date format text
 * and the custom lock screen date colour picker.
 */
package com.nortetia.flymeTools.sundry;

import android.os.Bundle;
import android.preference.EditTextPreference;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.flymeTools.controls.ColorPickerPreference;

public final class DateSettingsFragment extends BasePreferenceFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be inflated before any bind call, since the helpers look up preferences
        // that come from it.
        addPreferencesFromResource(R.xml.sundry_setting);

        // Bound first because the returned reference is passed into the list binding on the next
        // line.
        final EditTextPreference dateFormat = bindEditTextPreference(R.string.preference_custom_date_format_string, PreferenceKeys.DATE_FORMAT_ACTION);
        bindListPreference(R.string.preference_select_date_format_string, "0", PreferenceKeys.DATE_FORMAT_ACTION, "1", dateFormat);

        bindSwitchPreference(R.string.preference_date_format_showFest, PreferenceKeys.DATE_FORMAT_ACTION);
        bindSwitchPreference(R.string.preference_date_format_showSolar, PreferenceKeys.DATE_FORMAT_ACTION);
        bindSwitchPreference(R.string.preference_date_format_showTerm, PreferenceKeys.DATE_FORMAT_ACTION);
        bindSwitchPreference(R.string.preference_date_format_keyguard, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);
        // Passes null instead of an action, unlike its neighbours.
        bindEditTextPreference(R.string.preference_custom_unlock_text, null);
        bindSwitchPreference(R.string.preference_twelve_hour_format, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);

        // Also bound with a null action; the last argument is 100, the same value the brightness
        // seek bar below uses.
        bindSeekBarPreference(R.string.preference_dateView_font_size, null, 100);

        bindSwitchPreference(R.string.preference_status_bar_clock_seconds, PreferenceKeys.DATE_FORMAT_ACTION);
        bindSwitchPreference(R.string.preference_status_bar_clock_am_pm, PreferenceKeys.DATE_FORMAT_ACTION);

        bindSwitchPreference(R.string.preference_keyguard_hide_date_view, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);
        bindSeekBarPreference(R.string.preference_brightly_lit_keyguard, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, 100);
        bindSwitchPreference(R.string.preference_keyguard_shake_change_date_view, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);

        // Same ordering as the date format pair: the colour picker is created first so the colour
        // type list can receive it.
        final ColorPickerPreference keyguardDateColor = bindColorPickerPreference(R.string.preference_keyguard_date_custom_colour, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);
        bindListPreference(R.string.preference_keyguard_date_colour_type, "0", PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, "1", keyguardDateColor);
        // Only switch here bound with an extra true argument.
        bindSwitchPreference(R.string.preference_change_lock_num_color, PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, true);

        // List bound with default value "14", unlike the "0" defaults used above.
        bindListPreference(R.string.preference_gravity_sensitivity, "14", PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);
    }
}
