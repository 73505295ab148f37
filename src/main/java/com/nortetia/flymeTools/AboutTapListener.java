/*
 * Counts single taps on the about screen. On exactly the fifth tap, if ActivationUtil.isMyPhone
 * accepts the device, it removes purchase_start_key from the app preferences, reruns
 * ActivationUtil.checkDevice with them and shows the must_buy message. tapCount lives on
 * AboutActivity and is never reset here, so later taps do nothing.
 */
package com.nortetia.flymeTools;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.ActivationUtil;

final class AboutTapListener extends GestureDetector.SimpleOnGestureListener {
	final AboutActivity activity;

	AboutTapListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		this.activity.tapCount += 1;
		if(this.activity.tapCount == 5 && ActivationUtil.isMyPhone(this.activity)) {
			final SharedPreferences preference =
					this.activity.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX ,
							ThemeFiles.prefsMode);
			SharedPreferences.Editor editor = preference.edit();
			editor.remove("purchase_start_key");
			editor.apply();
			ActivationUtil.checkDevice(activity , preference , false);
			Toast.makeText(this.activity , R.string.must_buy , Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
