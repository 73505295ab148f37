/*
 * Keeps a seek bar preference's title formatted from its new value and broadcasts the change when
 * an action is set.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;
import com.nortetia.flymeTools.controls.SeekBarPreference;

final class SeekBarPreferenceListener implements Preference.OnPreferenceChangeListener {
    final BasePreferenceFragment fragment;
    final SeekBarPreference seekBarPreference;
    final String key;

    SeekBarPreferenceListener(BasePreferenceFragment fragment,SeekBarPreference seekBarPreference,String key){
        this.fragment=fragment;
        this.seekBarPreference=seekBarPreference;
        this.key=key;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // The new value must be an Integer; the title goes through the preference's own formatValue.
      preference.setTitle(this.seekBarPreference.formatValue((Integer)newValue));

      if (StringUtils.isNotEmpty(this.key)) {
        Intent intent = new Intent(this.key);

        intent.putExtra("action", 0);
        intent.putExtra("name", preference.getKey());
        // The value is sent as decimal text, e.g. 42 becomes "42".
        intent.putExtra("value", newValue.toString());

        this.fragment.getActivity().sendBroadcast(intent);
      }

      return true;
    }
  }
