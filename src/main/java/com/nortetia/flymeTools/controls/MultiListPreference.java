/*
 * Multi-select list preference whose XML default is read as a text array and turned into a set of
 * strings.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class MultiListPreference extends MultiSelectListPreference {

	public MultiListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiListPreference(Context context) {
		super(context);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		CharSequence[] values = a.getTextArray(index);
		Set<String> set = new HashSet<String>();

		// Without an array getTextArray gives null and the default is an empty set; repeated
		// entries collapse into one.
		if (values != null)
		for (CharSequence v : values) {
			set.add(v.toString());
		}
		return set;
	}
	
}
