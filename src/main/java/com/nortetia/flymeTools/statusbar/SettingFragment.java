/*
 * Status bar preference screen. It inflates R.xml.status_bar_setting, then looks up four switches
 * by keys read from string resources. Three of them go as trailing arguments to
 * bindSwitchPreference for the translucent-compulsory switch. The no-operators switch and the
 * custom operator name preference go the same way for the custom-operators switch. Lookups must
 * follow inflation, because findPreference finds nothing before it.
 */
package com.nortetia.flymeTools.statusbar;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseFragment;

public class SettingFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.status_bar_setting);

		// Keys come from string resources, so they must match the keys used in the XML.
		String preference_statusBar_default_settings = getResources().getString(R.string.preference_statusBar_default_settings);
		String preference_touch_get_color = getResources().getString(R.string.preference_touch_get_color);
		String preference_show_notification = getResources().getString(R.string.preference_show_notification);

		String preference_no_operators_network = getResources().getString(R.string.preference_no_operators_network);

		// findPreference returns null for a key absent from the inflated XML, and the casts throw
		// if a key names something other than a SwitchPreference.
		SwitchPreference default_settings = (SwitchPreference) findPreference(preference_statusBar_default_settings);
		SwitchPreference touch_get_color = (SwitchPreference) findPreference(preference_touch_get_color);
		SwitchPreference show_notification = (SwitchPreference) findPreference(preference_show_notification);

		bindSwitchPreference(R.string.preference_translucent_compulsory, null, null, true, default_settings, touch_get_color, show_notification);

		SwitchPreference no_operators_network = (SwitchPreference) findPreference(preference_no_operators_network);
		// Its returned preference is passed to the custom-operators binding below, so this call
		// has to come first.
		EditTextPreference custom_operators_name = bindEditPreference(R.string.preference_custom_operators_name, null);

		bindSwitchPreference(R.string.preference_custom_operators_open, null, null, true, no_operators_network, custom_operators_name);


	}

}
