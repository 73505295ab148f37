/*
 * Shrinks two framework dimensions system-wide at zygote start by reading each current size,
 * scaling it by a percentage and registering a dp replacement.
 */
package com.nortetia.xposed.resourceHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XResources;
import android.util.TypedValue;

import com.nortetia.util2.DensityUtils;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;

import de.robv.android.xposed.IXposedHookZygoteInit;

public class AndroidResource implements IInitZygoteHook {

	private void changeDimenPercentage(String key, int percentage) {
		int type = TypedValue.COMPLEX_UNIT_DIP;

		// Returns 0 when the key is missing, and that dimension is left as it is.
		int id = XResources.getSystem().getIdentifier(key, "dimen", "android");
		if (id == 0) {
			return;
		}
		float dimen = XResources.getSystem().getDimension(id);
		// Converts the pixel value from getDimension so it matches the dip unit used in the
		// replacement.
		dimen = DensityUtils.pxToDp(XResources.getSystem(), dimen);

		// Float math keeps fractions, so 48 at 60 percent becomes 28.8 dp.
		XResources.setSystemWideReplacement("android", "dimen", key, new XResources.DimensionReplacement(dimen * percentage / 100, type));
	}

	@Override
	public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources res,
			SharedPreferences pref) {

		// Each call is independent, and a missing key skips only that one.
		changeDimenPercentage("mz_action_button_min_height", 60);
		changeDimenPercentage("navigation_bar_height", 60);
    }
}
