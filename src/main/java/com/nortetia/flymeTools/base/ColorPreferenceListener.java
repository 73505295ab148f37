/*
 * Shows a color preference's new value as its title. When a broadcast action was given, it
 * broadcasts the change with action 0, the preference key as name and the value as text. Returning
 * true lets the new value be saved.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;

final class ColorPreferenceListener implements Preference.OnPreferenceChangeListener {
    final BasePreferenceFragment fragment;
    final String key;

    ColorPreferenceListener(BasePreferenceFragment fragment,String key){
        this.fragment=fragment;
        this.key=key;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      preference.setTitle(newValue.toString());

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
