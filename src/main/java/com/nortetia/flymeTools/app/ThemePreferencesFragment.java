/*
 * Preference screen with layered defaults. Each value shown comes from the current preferences if
 * set there, otherwise from an app-wide file named getPrefsSuffix() +
 * PreferenceKeys.SETTINGS_SUFFIX, otherwise from a literal. onBeforeLoad opens that file.
 * loadPreferences switches to prefsName when it is set. Both add overrides store the current
 * preferences in prefs before using the lookup helpers. Compared with the base class, it adds a
 * smart bar icon switch and leaves out the back button list.
 */
package com.nortetia.flymeTools.app;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.ColorPickerPreference;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;

public final class ThemePreferencesFragment extends BasePreferencesFragment
{
    private SharedPreferences prefs;

    private SharedPreferences appPrefs;

    private boolean getBooleanPref(int keyId, boolean defValue)
    {
        String key = getResources().getString(keyId);
        // If the key is absent in prefs but true in appPrefs, the result is true. If it is absent
        // in both, defValue is returned. The appPrefs lookup runs on every call, even when prefs
        // holds the key.
        return prefs.getBoolean(key, appPrefs.getBoolean(key, defValue));
    }

    private String getStringPref(int keyId, String defValue)
    {
        String key = getResources().getString(keyId);
        // Same lookup for strings. With a null defValue, a key absent in both files gives null.
        return prefs.getString(key, appPrefs.getString(key, defValue));
    }


    @Override
    protected final void onBeforeLoad()
    {
        // Assigned here because the lookup helpers read appPrefs during loadPreferences, which
        // onCreate calls right after this method. A null suffix makes the file name start with
        // "null".
        appPrefs = getActivity().getSharedPreferences(getPrefsSuffix() + PreferenceKeys.SETTINGS_SUFFIX, ThemeFiles.prefsMode);
        super.onBeforeLoad();
    }

    @Override
    protected final void addBasePreferences(SharedPreferences preferences)
    {
        // Must come before any helper call, since getBooleanPref and getStringPref read prefs.
        this.prefs = preferences;
        bindListPreference(R.string.preference_smartbar_state, getStringPref(R.string.preference_smartbar_state, "0"));
        bindSwitchPreference(R.string.preference_automatic_color_open, null, Boolean.valueOf(getBooleanPref(R.string.preference_automatic_color_open, true)));
        bindSwitchPreference(R.string.preference_change_smartbar_icon, null, Boolean.valueOf(getBooleanPref(R.string.preference_change_smartbar_icon, false)));
        // The color picker is bound first because it is passed in the smart bar type list's
        // Preference array.
        ColorPickerPreference colorPreference = bindColorPickerPreference(R.string.preference_smartbar_color, null, getStringPref(R.string.preference_smartbar_color, null));
        bindListPreference(R.string.preference_smartbar_type, getStringPref(R.string.preference_smartbar_type, "1"), null, "-1", new Preference[]{colorPreference});
        bindListPreference(R.string.preference_input_theme_state, getStringPref(R.string.preference_input_theme_state, "-1000"), null);
    }

    @Override
    protected final void loadPreferences()
    {
        if (prefsName != null) {
            // When prefsName is null, the manager keeps its default preferences name.
            getPreferenceManager().setSharedPreferencesName(prefsName);
        }
        super.loadPreferences();
    }

    @Override
    protected final void addAdvancedPreferences(SharedPreferences preferences)
    {
        // applySharedPrefs passes the same instance to both add methods, so this assignment
        // matches the one in addBasePreferences.
        prefs = preferences;
        bindSwitchPreference(R.string.preference_force_black_color, null, Boolean.valueOf(getBooleanPref(R.string.preference_force_black_color, false)));
        bindSwitchPreference(R.string.preference_reverse_setting_action_bar, null, Boolean.valueOf(getBooleanPref(R.string.preference_reverse_setting_action_bar, false)));
        ColorPickerPreference colorPreference = bindColorPickerPreference(R.string.preference_translucent_color, null, getStringPref(R.string.preference_translucent_color, null));
        // Binds the same key as addBasePreferences, this time with a false fallback and the
        // translucent color picker as its related preference.
        bindSwitchPreference(R.string.preference_automatic_color_open, null, Boolean.valueOf(getBooleanPref(R.string.preference_automatic_color_open, false)), false, new Preference[]{colorPreference});

        SwitchPreference hasActionBar = bindSwitchPreference(R.string.preference_has_ActionBar, null, Boolean.valueOf(getBooleanPref(R.string.preference_has_ActionBar, false)));
        SwitchPreference hasNavigationBar = bindSwitchPreference(R.string.preference_has_NavigationBar, null, Boolean.valueOf(getBooleanPref(R.string.preference_has_NavigationBar, false)));
        SwitchPreference brightlyLitStatusBar = bindSwitchPreference(R.string.preference_brightly_lit_status_bar, null, Boolean.valueOf(getBooleanPref(R.string.preference_brightly_lit_status_bar, false)));
        SwitchPreference forceBrightlyLitMode = bindSwitchPreference(R.string.preference_force_brightly_lit_mode, null, Boolean.valueOf(getBooleanPref(R.string.preference_force_brightly_lit_mode, false)), true, new Preference[]{hasActionBar, hasNavigationBar, brightlyLitStatusBar});
        bindSwitchPreference(R.string.preference_translucent_compulsory, null, Boolean.valueOf(getBooleanPref(R.string.preference_translucent_compulsory, false)), true, new Preference[]{forceBrightlyLitMode, hasActionBar, hasNavigationBar, brightlyLitStatusBar});
    }
}
