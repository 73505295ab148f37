/*
 * Keeps an edit-text preference's title and broadcast in step with its text, substituting the
 * default supplied at bind time when the new text is empty.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.preference.Preference;

import com.nortetia.util2.StringUtils;

final class TextPreferenceListener implements Preference.OnPreferenceChangeListener {
  final BasePreferenceFragment fragment;
    final String key;
    final String defaultValue;

    TextPreferenceListener(BasePreferenceFragment fragment,String key,String defaultValue){
        this.fragment=fragment;
        this.key=key;
        this.defaultValue=defaultValue;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      Intent intent;

      if (StringUtils.isNotEmpty(newValue.toString())) {
        preference.setTitle(newValue.toString());

        if (StringUtils.isNotEmpty(this.key)) {
          intent = new Intent(this.key);

          intent.putExtra("action", 0);
          intent.putExtra("name", preference.getKey());
          intent.putExtra("value", newValue.toString());

          this.fragment.getActivity().sendBroadcast(intent);
        }
      } else {
        // An empty entry is still accepted and saved as empty, but the title and the broadcast use
        // defaultValue, which may be null. On the next bind, the empty stored text makes
        // bindEditTextPreference apply the default again.
        preference.setTitle(this.defaultValue);

        if (StringUtils.isNotEmpty(this.key)) {
          intent = new Intent(this.key);

          intent.putExtra("action", 0);
          intent.putExtra("name", preference.getKey());
          intent.putExtra("value", this.defaultValue);

          this.fragment.getActivity().sendBroadcast(intent);
        }
      }

      return true;
    }
  }
