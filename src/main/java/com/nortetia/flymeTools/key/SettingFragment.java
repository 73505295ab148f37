/*
 * Preference screen for home-key and floating-touch gestures, inflated from R.xml.key_settting.
 * Each bindListPreference call names a list preference by string resource and passes it a default
 * value and a receiver key from ConstUtils. The four home gestures and the double-click time go
 * with HOME_KEY_RECEIVER_KEY, and the back-button state and six float gestures with
 * FLOAT_TOUCH_RECEIVER_KEY. Binding comes after inflation, since the preferences exist only once
 * it has run.
 */
package com.nortetia.flymeTools.key;

import android.os.Bundle;

import com.nortetia.common.utils.ConstUtils;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseFragment;

public class SettingFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.key_settting);
		bindListPreference(R.string.preference_home_single_click, "0", ConstUtils.HOME_KEY_RECEIVER_KEY);
		bindListPreference(R.string.preference_home_double_click, "0", ConstUtils.HOME_KEY_RECEIVER_KEY);
		bindListPreference(R.string.preference_home_up_slide, "0", ConstUtils.HOME_KEY_RECEIVER_KEY);
		bindListPreference(R.string.preference_home_long_Press, "0", ConstUtils.HOME_KEY_RECEIVER_KEY);

		// The back-button state shares the floating-touch key with the float gestures, not the
		// home key.
		bindListPreference(R.string.preference_back_button_state, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_single_click, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_double_click, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_up_slide, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_down_slide, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_left_slide, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
		bindListPreference(R.string.preference_float_right_slide, "0", ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);

		// Defaults to "200" rather than the "0" of the action lists, and is grouped with the home
		// key.
		bindListPreference(R.string.preference_double_time, "200", ConstUtils.HOME_KEY_RECEIVER_KEY);
	}

}
