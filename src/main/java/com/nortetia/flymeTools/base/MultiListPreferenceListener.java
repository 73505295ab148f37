/*
 * On a multi-select change, rebuilds the title from the labels of the chosen values, falling back
 * to the title saved at bind time when nothing is chosen. It then handles dependents and
 * broadcasting the same way as the other listeners and accepts the change.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;
import com.nortetia.flymeTools.controls.MultiListPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class MultiListPreferenceListener implements Preference.OnPreferenceChangeListener {
  final BasePreferenceFragment fragment;
  final MultiListPreference multiListPreference;
    final CharSequence defaultTitle;
  final  String dependencyValue ;
    final Preference[] dependents;
    final  String key ;

    /**
     * Only the fragment, preference, default title and dependents come from the caller;
     * dependencyValue and key are set to null.
     */
    MultiListPreferenceListener(BasePreferenceFragment fragment,MultiListPreference multiListPreference,CharSequence defaultTitle,Preference[] dependents){
        this.fragment=fragment;
        this.multiListPreference=multiListPreference;
        this.defaultTitle=defaultTitle;
        this.dependencyValue=null;
        this.dependents=dependents;
        this.key=null;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      List entryItems = new ArrayList();
      // The new value must be a set of strings, and each value must be in the entry values, since
      // a -1 index would throw.
      Set<String> valueSet = (Set<String>)newValue;

      if (valueSet != null && valueSet.size() > 0) {
        for (String value : valueSet) {
          int index = this.multiListPreference.findIndexOfValue(value);

          entryItems.add(this.multiListPreference.getEntries()[index]);
        }
      }

      // E.g. values {"a","c"} with entries "Alpha" and "Gamma" give "Alpha,Gamma"; an empty or
      // null set restores the saved title.
      this.multiListPreference.setTitle(entryItems.size() > 0 ? StringUtils.join(entryItems.toArray(), ",") : this.defaultTitle);

      if (this.multiListPreference.getValues() != null && this.dependencyValue != null && this.dependents != null) {
        boolean isEnabled = this.multiListPreference.getValues().contains(this.dependencyValue);

        for (Preference pref : this.dependents) {
          pref.setEnabled(isEnabled);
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
