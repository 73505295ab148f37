/*
 * Builds the key settings screen from key_settting and binds its preferences through
 * BasePreferenceFragment helpers. Home-key gestures, the double-tap time and the volume switches
 * are bound under PreferenceKeys.HOME_KEY_ACTION, and floating-touch gestures under
 * FLOAT_TOUCH_ACTION. Every gesture list defaults to "0". The home-key touch behavior preference
 * is bound only when the Build.DEVICE check matches; otherwise it is removed from the home_setting
 * group.
 */
package com.nortetia.flymeTools.key;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.util2.PreferenceKeys;

public final class KeySettingFragment extends BasePreferenceFragment
{
    @Override
    public final void onCreate(Bundle savedInstance)  {
        super.onCreate(savedInstance);
        this.addPreferencesFromResource(R.xml.key_settting);
        String defaultValue = "0";
        bindListPreference(R.string.preference_home_single_click, defaultValue, PreferenceKeys.HOME_KEY_ACTION);
        bindListPreference(R.string.preference_home_double_click, "0", PreferenceKeys.HOME_KEY_ACTION);
        bindListPreference(R.string.preference_home_up_slide, "0", PreferenceKeys.HOME_KEY_ACTION);
        bindListPreference(R.string.preference_home_long_Press, "0", PreferenceKeys.HOME_KEY_ACTION);
        bindListPreference(R.string.preference_float_single_click, defaultValue, PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_float_double_click, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_float_up_slide, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_float_down_slide, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_float_left_slide, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        bindListPreference(R.string.preference_float_right_slide, "0", PreferenceKeys.FLOAT_TOUCH_ACTION);
        if (Build.DEVICE.equals("")) {
            bindListPreference(R.string.preference_home_key_touch_behavior, defaultValue, PreferenceKeys.HOME_KEY_ACTION);
        } else {
            // The key string is resolved first because findPreference looks preferences up by key.
            // The preference is then removed from its parent group home_setting, so it does not
            // appear on the screen.
            String key = getResources().getString(R.string.preference_home_key_touch_behavior);
            ((PreferenceGroup)findPreference("home_setting")).removePreference(findPreference(key));
        }

        bindSeekBarPreference(R.string.preference_double_tab_time, PreferenceKeys.HOME_KEY_ACTION, 300);

        bindSwitchPreference(R.string.preference_volume_key_wake, PreferenceKeys.HOME_KEY_ACTION);
        // Bound first because the returned preference is passed into the next binding as its
        // dependent.
        SwitchPreference onlyKeyguardPreference = bindSwitchPreference(R.string.preference_volume_to_brightness_only_keyguardOn, PreferenceKeys.HOME_KEY_ACTION);
        bindSwitchPreference(R.string.preference_volume_to_brightness, PreferenceKeys.HOME_KEY_ACTION, false, true, onlyKeyguardPreference);

    }
}
