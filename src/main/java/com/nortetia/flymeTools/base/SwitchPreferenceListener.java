/*
 * On a switch change, enables each dependent exactly when the new state equals checkedValue. When
 * an action is set, it broadcasts the state as "1" or "0", and it always accepts the change.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;

final class SwitchPreferenceListener implements Preference.OnPreferenceChangeListener {
  final BasePreferenceFragment fragment;
    final Preference[] dependents;
    final boolean checkedValue;
    final String key;

    SwitchPreferenceListener(BasePreferenceFragment fragment,Preference[] dependents,boolean checkedValue,String key){
        this.fragment=fragment;
        this.dependents=dependents;
        this.checkedValue=checkedValue;
        this.key=key;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      if (this.dependents != null) {
        for (Preference pref : this.dependents) {
          // E.g. with checkedValue true, turning the switch off disables every dependent and sends
          // "0".
          pref.setEnabled(this.checkedValue == (Boolean) newValue);
        }
      }

      if (StringUtils.isNotEmpty(this.key)) {
        Intent intent = new Intent(this.key);

        intent.putExtra("action", 0);
        intent.putExtra("name", preference.getKey());
        intent.putExtra("value", (Boolean) newValue ? "1" : "0");

        this.fragment.getActivity().sendBroadcast(intent);
      }

      return true;
    }
  }
