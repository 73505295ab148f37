/*
 * Miscellaneous preferences. Date-format options are bound with DATE_FORMAT_RECEIVER_KEY, while
 * the keyguard date switch and 12-hour switch use DATE_FORMAT_KEYGUARD_KEY. The custom unlock text
 * has no key.
 */
package com.nortetia.flymeTools.sundry;

import android.os.Bundle;
import android.preference.EditTextPreference;

import com.nortetia.common.utils.ConstUtils;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseFragment;

public class SettingFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sundry_setting);

		// Bound first because its returned preference is passed to the select-format list below.
		EditTextPreference customDateFormatStringPrefs = bindEditPreference(R.string.preference_custom_date_format_string, ConstUtils.DATE_FORMAT_RECEIVER_KEY);
		// Besides default "0" and the key, this list also gets the value "1" and the custom-format
		// edit preference.
		bindListPreference(R.string.preference_select_date_format_string, "0", ConstUtils.DATE_FORMAT_RECEIVER_KEY, "1", customDateFormatStringPrefs);
		bindSwitchPreference(R.string.preference_date_format_showFest, ConstUtils.DATE_FORMAT_RECEIVER_KEY);
		bindSwitchPreference(R.string.preference_date_format_showSolar, ConstUtils.DATE_FORMAT_RECEIVER_KEY);
		bindSwitchPreference(R.string.preference_date_format_showTerm, ConstUtils.DATE_FORMAT_RECEIVER_KEY);


		bindSwitchPreference(R.string.preference_date_format_keyguard, ConstUtils.DATE_FORMAT_KEYGUARD_KEY);

		bindEditPreference(R.string.preference_custom_unlock_text, null);
		// Uses the keyguard key, not the date-format one, like the keyguard date switch above.
		bindSwitchPreference(R.string.preference_twelve_hour_format, ConstUtils.DATE_FORMAT_KEYGUARD_KEY);
	}
}
