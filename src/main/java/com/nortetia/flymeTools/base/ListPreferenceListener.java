/*
 * On a list choice, shows the chosen entry's label as the title and enables the dependents only
 * when the new value equals dependentValue. It broadcasts the change when an action is set and
 * always accepts the change.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;

final class ListPreferenceListener implements Preference.OnPreferenceChangeListener {
  final BasePreferenceFragment fragment;
  final ListPreference listPreference;
    final String dependentValue;
    final Preference[] dependents;
    final String key ;

    ListPreferenceListener(BasePreferenceFragment fragment,ListPreference listPreference,String dependentValue,Preference[] dependents,String key){
        this.fragment=fragment;
        this.listPreference=listPreference;
        this.dependentValue=dependentValue;
        this.dependents=dependents;
        this.key=key;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // The new value must be one of the entry values; otherwise the index is -1 and the array
      // lookup throws.
      int index = this.listPreference.findIndexOfValue(newValue.toString());
      CharSequence value = this.listPreference.getEntries()[index];

      this.listPreference.setTitle(value);

      if (this.dependentValue != null && this.dependents != null) {
        for (Preference pref : this.dependents) {
          // E.g. with dependentValue "1", choosing "1" enables the dependents and choosing "0"
          // disables them.
          pref.setEnabled(newValue.toString().equals(this.dependentValue));
        }
      }

      if (StringUtils.isNotEmpty(this.key)) {
        Intent intent = new Intent(this.key);

        intent.putExtra("action", 0);
        intent.putExtra("name", preference.getKey());
        intent.putExtra("value", newValue.toString());

        this.fragment.getActivity().sendBroadcast(intent);
      }

      return true;
    }
  }
