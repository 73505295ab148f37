/*
 * Builds the per-app settings screen. loadPreferences first points the preference manager at a
 * file named from the suffix, then inflates the main XML and binds the app-name and density
 * entries. It then appends the system-app XML, whatever super.loadPreferences adds, and the debug
 * XML, in that order. The three setters only store fields that loadPreferences reads, so the
 * suffix, the system-app flag and the app name must be set before the preferences load.
 */
package com.nortetia.flymeTools.app;

import android.content.SharedPreferences;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.PackageUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WindowUtils;
import com.nortetia.flymeTools.R;

/**
 * 这是应用设置界面的主设置页。
 *
 */
@SuppressWarnings("all")
public final class AppPreferencesFragment extends BasePreferencesFragment {

  private String prefsSuffix;

  private boolean showSystemApps = false;

  private String appName;

  @Override
  protected final void onBeforeLoad() {
    super.onBeforeLoad();
  }

  @Override
  protected final void addBasePreferences(SharedPreferences prefs) {
    super.addBasePreferences(prefs);
  }

  @Override
  public final void setPrefsSuffix(String prefsSuffix) {
    this.prefsSuffix = prefsSuffix;
  }


  @Override
  protected final void loadPreferences() {
    // With no suffix the manager keeps its current file name. The name has to be set before
    // inflation, because inflated preferences read and write the manager's current file.
    if (prefsSuffix != null) {
      getPreferenceManager().setSharedPreferencesName(prefsSuffix + PreferenceKeys.PREFERENCES_SUFFIX);
    }

    addPreferencesFromResource(R.xml.app_settting);  // 这似乎是在加载一个XML资源文件，该文件定义了应用的设置项。
    getPreferenceManager().setSharedPreferencesMode(ThemeFiles.prefsMode);

    // The edit-text binding runs first because it is an argument, and its result is passed to the
    // switch binding as the dependent, with true as the enabling value.
    bindSwitchPreference(R.string.preference_replace_app_name, null, null, true,
        bindEditTextPreference(R.string.preference_app_name, null, appName)
    );
    // The density default is the display density as text, e.g. 440 becomes "440".
    bindListPreference(R.string.preference_app_dpi_setting_type, "0", null, "1",
        bindEditTextPreference(R.string.preference_custom_density_dpi, null, WindowUtils.getDensityDpi(getActivity()) + "")
    );

    if (showSystemApps) {
      addPreferencesFromResource(R.xml.sys_app_settting);
    }

    super.loadPreferences();

    if (PackageUtils.isDebuggable(getActivity())) {
      addPreferencesFromResource(R.xml.app_debug);
    }
  }

  @Override
  protected final void addAdvancedPreferences(SharedPreferences prefs) {
    super.addAdvancedPreferences(prefs);
  }

  public final void setShowSystemApps(boolean showSystemApps) {
    this.showSystemApps = showSystemApps;
  }

  @Override
  public final String getPrefsSuffix() {
    return this.prefsSuffix;
  }


  public final void setAppName(String appName) {
    this.appName = appName;
  }
}
