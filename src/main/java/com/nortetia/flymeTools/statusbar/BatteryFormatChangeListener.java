/*
 * Validates a custom battery format typed into a preference. The input is normalized and checked
 * against the raw text. Only when the check passes is the change accepted and the normalized form
 * shown as the title; returning false discards the change.
 */
package com.nortetia.flymeTools.statusbar;

import android.preference.Preference;

import com.nortetia.util2.StringUtils;

final class BatteryFormatChangeListener
        implements Preference.OnPreferenceChangeListener {
    final StatusBarSettingsFragment fragment;

    BatteryFormatChangeListener(StatusBarSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String format = StringUtils.normalizeFormat(newValue.toString());
        if (StringUtils.checkFormat(format, newValue.toString())) {
            preference.setTitle(format);
            return true;
        }
        return false;
    }
}
