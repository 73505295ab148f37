/*
 * Serves as a base preference screen that looks up preferences by string-resource keys and wires
 * them so that each change updates the title, toggles dependent preferences and is broadcast as an
 * intent. Subclasses call the bind methods after the preference hierarchy is loaded, because each
 * one casts the result of findPreference and then uses it directly. The short overloads delegate
 * to the fullest variant of each kind, and every change listener ends in sendAction, which
 * broadcasts only when an action string is present. Each listener returns true, so the new value
 * is always accepted and stored.
 */
package com.nortetia.flymeTools.base;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.nortetia.common.utils.FileUtils;
import com.nortetia.common.utils.StringUtils;
import com.nortetia.flymeTools.controls.ColorPickerPreference;

public class BaseFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the shared-preferences mode before subclasses add preferences, so stored values are
		// opened with FileUtils.FILE_MODE.
		getPreferenceManager().setSharedPreferencesMode(FileUtils.FILE_MODE);
	}
	/**
	 * Broadcasts an intent named by action, carrying the extras action=0, the preference key as
	 * name and the new value as a string; a null or empty action sends nothing, which the
	 * overloads that pass null rely on.
	 */
	private void sendAction(Preference preference,String action,String value){
		if(StringUtils.isNotEmpty(action)){
			Intent intent=new Intent(action);
			intent.putExtra("action", 0);
			intent.putExtra("name", preference.getKey());
			intent.putExtra("value", value);
			this.getActivity().sendBroadcast(intent);
		}
	}
	protected EditTextPreference bindEditPreference(int resID,String action){
		return this.bindEditPreference(resID, action, null);
	}
	protected EditTextPreference bindEditPreference(int resID,final String action,String defVaue){
		String preference_key=getResources().getString(resID);
		final EditTextPreference editTextPreference=(EditTextPreference)findPreference(preference_key);
		// A persistent preference shows its stored text as its title; otherwise a non-null default
		// is written to both the title and the text.
		if(editTextPreference.isPersistent()){
			editTextPreference.setTitle(editTextPreference.getText());
		}else{
			if(defVaue!=null){
				editTextPreference.setTitle(defVaue);
				editTextPreference.setText(defVaue);
			}
		}
		editTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Mirrors the new value in the title before broadcasting it; returning true lets
				// the preference save the value.
				preference.setTitle(newValue.toString());
				BaseFragment.this.sendAction(preference,action,newValue.toString());
				return true;
			}
		});
		return editTextPreference;
	}
	protected ColorPickerPreference bindColorPickerPreference(int resID,final String action){
		return this.bindColorPickerPreference(resID, action, null);
	}
	protected ColorPickerPreference bindColorPickerPreference(int resID,final String action,String defValue){
		String preference_key=getResources().getString(resID);
		final ColorPickerPreference colorPickerPreference=(ColorPickerPreference)findPreference(preference_key);
		// A stored color string takes precedence, and the default is applied only when no value
		// exists yet.
		if(colorPickerPreference.getValue()!=null){
			colorPickerPreference.setTitle(colorPickerPreference.getValue());
		}else{
			if(defValue!=null){
				colorPickerPreference.setValue(defValue);
				colorPickerPreference.setTitle(defValue);
			}
		}
		colorPickerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setTitle(newValue.toString());
				BaseFragment.this.sendAction(preference, action, newValue.toString());
				return true;
			}
		});
		return colorPickerPreference;
	}
	protected SwitchPreference bindSwitchPreference(int resID,String action){
		return this.bindSwitchPreference(resID, action, null);
	}
	protected SwitchPreference bindSwitchPreference(int resID,String action,Boolean defValue){
		// Passes realValue true and no dependents, so the varargs array is empty and no other
		// preference is enabled or disabled.
		return this.bindSwitchPreference(resID, action, defValue,true);
	}
	protected SwitchPreference bindSwitchPreference(int resID,final String action,Boolean defValue,final boolean realValue,final Preference... preferenceList){
		String preference_key=getResources().getString(resID);
		final SwitchPreference switchPreference=(SwitchPreference)findPreference(preference_key);
		// The default is pushed only when the switch does not persist its state, so a saved
		// setting is never overwritten here.
		if(defValue!=null && !switchPreference.isPersistent()){
			switchPreference.setChecked(defValue);
		}
		if(preferenceList!=null){
			for(int i=0;i<preferenceList.length;i++){
				// Dependents are enabled when the switch state equals realValue; with realValue
				// false, a checked switch disables them.
				preferenceList[i].setEnabled(switchPreference.isChecked()==realValue);
			}
		}
		
		switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(preferenceList!=null){
					for(int i=0;i<preferenceList.length;i++){
						preferenceList[i].setEnabled(realValue==((Boolean)newValue));
					}
				}
				// The boolean is sent as "1" or "0"; for example, switching on broadcasts the
				// value "1".
				BaseFragment.this.sendAction(preference, action, ((Boolean)newValue)?"1":"0");
				return true;
			}
		});
		return switchPreference;
	}
	protected ListPreference bindListPreference(int resID,String defValue,final String action,final String realValue,final Preference...  preferenceList){
		String preference_key=getResources().getString(resID);
		final ListPreference listPreference=(ListPreference)findPreference(preference_key);
		// Uses defValue only when nothing is stored and shows the matching entry label as the
		// title; an index of -1 (no match) leaves the title unchanged.
		int index=listPreference.findIndexOfValue(listPreference.getValue()!=null ? listPreference.getValue() : defValue);
		if (index!=-1){
			CharSequence[] entries = listPreference.getEntries();
			listPreference.setTitle(entries[index]);
		}
		if(realValue!=null && preferenceList!=null){
			// Enablement compares realValue with the stored value only, not with defValue:
			// realValue "2" with a stored "2" enables the dependents, and a null stored value
			// disables them.
			boolean enable=realValue.equals(listPreference.getValue());
			for(int i=0;i<preferenceList.length;i++){
				preferenceList[i].setEnabled(enable);
			}
		}
		listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Looks up the label for the chosen value so the title shows the readable entry
				// rather than the raw value.
				int index=listPreference.findIndexOfValue(newValue.toString());
				CharSequence[] entries=listPreference.getEntries();
				listPreference.setTitle(entries[index]);
				if(realValue!=null && preferenceList!=null){
					for(int i=0;i<preferenceList.length;i++){
						preferenceList[i].setEnabled(newValue.toString().equals(realValue));
					}
				}
				BaseFragment.this.sendAction(preference, action, newValue.toString());
				return true;
			}
		});
		return listPreference;
	}
	protected ListPreference bindListPreference(int resID,String defValue,final String action){
		// Passes a null realValue, so dependent toggling is skipped.
		return this.bindListPreference(resID, defValue, action,null);
	}
	protected ListPreference bindListPreference(int resID,String defValue){
		// Passes a null action, so changes still update the title but are never broadcast.
		return this.bindListPreference(resID, defValue,null);
	}
}
