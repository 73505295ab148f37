/*
 * Base preference screen. onCreate calls onBeforeLoad and then loadPreferences, which adds
 * R.xml.activity_setting and calls applySharedPrefs(false). applySharedPrefs sets the mode to
 * ThemeFiles.prefsMode, optionally clears every stored value, and then calls addBasePreferences
 * followed by addAdvancedPreferences. Subclasses override those two methods to supply other
 * defaults. ThemePreferencesFragment reads prefsName and the suffix during onCreate, so their
 * setters must be called before then.
 */
package com.nortetia.flymeTools.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BasePreferenceFragment;
import com.nortetia.util2.ThemeFiles;

public abstract class BasePreferencesFragment
        extends BasePreferenceFragment
{
    private Integer sharedMode;

    private String prefsSuffix;

    protected String prefsName;

    protected void onBeforeLoad()
    {
    }

    protected void addBasePreferences(SharedPreferences preferences)
    {
        // The defaults here are fixed literals. ThemePreferencesFragment overrides this method to
        // take them from a settings file for each app.
        bindListPreference(R.string.preference_smartbar_state, "0");
        bindSwitchPreference(R.string.preference_automatic_color_open, null, Boolean.valueOf(true));
        bindListPreference(R.string.preference_smartbar_type, "1", null, "-1", new Preference[]{bindColorPickerPreference(R.string.preference_smartbar_color, null)});
        bindListPreference(R.string.preference_back_button_state, "-100", null);
        bindListPreference(R.string.preference_input_theme_state, "-1000", null);
    }

    public final void setSharedMode(Integer sharedMode)
    {
        this.sharedMode = sharedMode;
    }

    public void setPrefsSuffix(String prefsSuffix)
    {
        this.prefsSuffix = prefsSuffix;
    }

    public final void applySharedPrefs(boolean resetPrefs)
    {
        // The mode is set before getSharedPreferences so that the file opens with
        // ThemeFiles.prefsMode.
        getPreferenceManager().setSharedPreferencesMode(ThemeFiles.prefsMode);
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();

        if (resetPrefs)
        {
            SharedPreferences.Editor editor = preferences.edit();
            // commit runs synchronously, so the clear finishes before the preferences are rebound
            // below with their defaults. ResetConfirmListener relies on this when it passes true.
            editor.clear();
            editor.commit();
        }

        addBasePreferences(preferences);
        addAdvancedPreferences(preferences);
    }

    protected void loadPreferences()
    {
        addPreferencesFromResource(R.xml.activity_setting);
        // false keeps the stored values when the screen first loads.
        applySharedPrefs(false);
    }

    protected void addAdvancedPreferences(SharedPreferences preferences)
    {
        bindSwitchPreference(R.string.preference_force_black_color, null);
        bindSwitchPreference(R.string.preference_reverse_setting_action_bar, null);
        bindSwitchPreference(R.string.preference_automatic_color_open, null, null, false, new Preference[]{bindColorPickerPreference(R.string.preference_translucent_color, null)});

        SwitchPreference hasActionBar = bindSwitchPreference(R.string.preference_has_ActionBar, null);
        SwitchPreference hasNavigationBar = bindSwitchPreference(R.string.preference_has_NavigationBar, null);
        SwitchPreference brightlyLitStatusBar = bindSwitchPreference(R.string.preference_brightly_lit_status_bar, null);
        // Each switch is created before the call that lists it in its Preference array, because
        // the array needs the instances.
        SwitchPreference forceBrightlyLitMode = bindSwitchPreference(R.string.preference_force_brightly_lit_mode, null, null, true, new Preference[]{hasActionBar, hasNavigationBar, brightlyLitStatusBar});
        bindSwitchPreference(R.string.preference_translucent_compulsory, null, null, true, new Preference[]{forceBrightlyLitMode, hasActionBar, hasNavigationBar, brightlyLitStatusBar});
    }

    public final void setPrefsName(String prefsName)
    {
        this.prefsName = prefsName;
    }

    public String getPrefsSuffix()
    {
        return prefsSuffix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before loading. It lets a subclass open other preference
        // files that its add methods read.
        onBeforeLoad();
        loadPreferences();
    }
}
