/*
 * Binding helpers for preference screens. Each helper looks up a preference by the key text of a
 * string resource, casts it to the expected type and shows its stored value, or a supplied
 * default, as the title. It can also enable or disable dependent preferences, and it attaches one
 * of the listener classes, which keeps the title and dependents current on change and sends a
 * broadcast when an action is given. The helpers must run after the preferences are inflated; an
 * unknown key makes findPreference return null, and the first call on that result fails.
 */
package com.nortetia.flymeTools.base;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.controls.ColorPickerPreference;
import com.nortetia.flymeTools.controls.MultiListPreference;
import com.nortetia.flymeTools.controls.SeekBarPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class BasePreferenceFragment extends PreferenceFragment {

  protected final EditTextPreference bindEditTextPreference(int defaultStringId, String broadcastKey) {
    return bindEditTextPreference(defaultStringId, broadcastKey, null);
  }

  // A non-empty stored text wins and becomes the title. Otherwise a non-null default is both shown
  // and saved as the text, so the next bind sees it as stored. With neither, the XML title stays.
  protected final EditTextPreference bindEditTextPreference(int defaultStringId, String broadcastKey, String defaultValue) {
    EditTextPreference preference = (EditTextPreference) findPreference(this.getResources().getString(defaultStringId));
    if (StringUtils.isNotEmpty(preference.getText())) {
      preference.setTitle(preference.getText());
    } else if (defaultValue != null) {
      preference.setTitle(defaultValue);
      preference.setText(defaultValue);
    }
    preference.setOnPreferenceChangeListener(new TextPreferenceListener(this,broadcastKey,defaultValue));
    return preference;
  }

  protected final ListPreference bindListPreference(int defaultStringId, String defaultValue, String broadcastKey) {
    return bindListPreference(defaultStringId, defaultValue, broadcastKey, null);
  }

  // dependentValue is the list value that enables the dependents. The overloads without it pass
  // null and an empty array, which skips that step.
  protected final ListPreference bindListPreference(int defaultStringId, String defaultValue, String broadcastKey, String dependentValue, Preference... dependency) {
    ListPreference preference = (ListPreference) findPreference(this.getResources().getString(defaultStringId));

    // The title lookup falls back to defaultValue when nothing is stored. A value that is not
    // among the entry values gives -1 and leaves the title unchanged.
    int index = preference.findIndexOfValue(preference.getValue() != null ? preference.getValue() : defaultValue);

    if (index != -1) {
      preference.setTitle(preference.getEntries()[index]);
    }

    if (dependentValue != null && dependency != null) {
      // Unlike the title, this test uses only the stored value. With dependentValue "1" and
      // getValue() null, enabled is false and every dependent starts disabled.
      boolean enabled = dependentValue.equals(preference.getValue());
      for (Preference pref : dependency) {
        pref.setEnabled(enabled);
      }
    }

    preference.setOnPreferenceChangeListener(new ListPreferenceListener(this, preference, dependentValue, dependency, broadcastKey));
    return preference;
  }


  protected final SwitchPreference bindSwitchPreference(int defaultStringId, String broadcastKey, Boolean defaultValue) {
    return bindSwitchPreference(defaultStringId, broadcastKey, defaultValue, true);
  }

  protected final SwitchPreference bindSwitchPreference(int defaultStringId, String broadcastKey) {
    return bindSwitchPreference(defaultStringId, broadcastKey, null, true);
  }

  protected final SwitchPreference bindSwitchPreference(int defaultStringId, String broadcastKey, Boolean defaultValue, boolean dependentValue, Preference... dependency) {
    String preferenceStringId = this.getResources().getString(defaultStringId);
    SwitchPreference preference = (SwitchPreference) findPreference(preferenceStringId);

    // The default is applied only when the key is absent from the preference file, so a choice the
    // user already saved is kept.
    if (defaultValue != null && !preference.getSharedPreferences().contains(preferenceStringId)) {
      preference.setChecked(defaultValue);
    }

    if (dependency != null) {
      for (Preference pref : dependency) {
        // Each dependent is enabled exactly when the switch state equals dependentValue; e.g. with
        // dependentValue false, they are enabled while the switch is off.
        pref.setEnabled(preference.isChecked() == dependentValue);
      }
    }

    preference.setOnPreferenceChangeListener(new SwitchPreferenceListener(this, dependency, dependentValue, broadcastKey));
    return preference;
  }

  protected final ListPreference bindListPreference(int defaultStringId, String defaultValue) {
    return bindListPreference(defaultStringId, defaultValue, null, null);
  }

  protected final MultiListPreference bindMultiListPreference(int defaultStringId) {
    Preference[] dependency = {};

    MultiListPreference preference = (MultiListPreference) findPreference(this.getResources().getString(defaultStringId));
    // The XML title is kept before it is overwritten, so the listener can restore it when every
    // choice is cleared.
    CharSequence defaultTitle = preference.getTitle();

    Set<String> valueSet = preference.getValues();
    List<Object> nameList = new ArrayList<>();

    if (valueSet != null && valueSet.size() > 0) {
      // Selected values with no matching entry are skipped, and if none match, the XML title
      // stays. E.g. values {"a","c"} with entries "Alpha" and "Gamma" give the title
      // "Alpha,Gamma", in the set's iteration order.
      for (String value : valueSet) {
        int index = preference.findIndexOfValue(value);

        if (index != -1) {
          nameList.add(preference.getEntries()[index]);
        }
      }

      if (nameList.size() > 0) {
        preference.setTitle(StringUtils.join(nameList.toArray(), ","));
      }
    }

    preference.getValues();

    preference.setOnPreferenceChangeListener(new MultiListPreferenceListener(this, preference, defaultTitle, dependency));
    return preference;
  }

  protected final SeekBarPreference bindSeekBarPreference(int defaultStringId, String broadcastKey, Integer defaultValue) {
    String preferenceStringId = this.getResources().getString(defaultStringId);
    SeekBarPreference preference = (SeekBarPreference) findPreference(preferenceStringId);

    // A supplied default becomes the preference default only when nothing is stored under the key.
    if (defaultValue != null && !preference.getSharedPreferences().contains(preferenceStringId)) {
      preference.setDefaultValue(defaultValue);
    } else if (defaultValue != null) {
      preference.setTitle(preference.formatValue(defaultValue));
    }

    preference.setOnPreferenceChangeListener(new SeekBarPreferenceListener(this, preference, broadcastKey));
    return preference;
  }

  protected final ColorPickerPreference bindColorPickerPreference(int defaultStringId, String broadcastKey) {
    return bindColorPickerPreference(defaultStringId, broadcastKey, null);
  }

  protected final ColorPickerPreference bindColorPickerPreference(int defaultStringId, String broadcastKey, String defaultValue) {
    ColorPickerPreference preference = (ColorPickerPreference) findPreference(getResources().getString(defaultStringId));

    // A stored hex color wins as the title; otherwise a non-null default is set as the color and
    // shown.
    if (preference.getColorHex() != null) {
      preference.setTitle(preference.getColorHex());
    } else if (defaultValue != null) {
      preference.setColorHex(defaultValue);
      preference.setTitle(defaultValue);
    }

    preference.setOnPreferenceChangeListener(new ColorPreferenceListener(this, broadcastKey));
    return preference;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the file mode as soon as the fragment is created, before a subclass inflates or binds
    // anything.
    getPreferenceManager().setSharedPreferencesMode(ThemeFiles.prefsMode);
  }
}
