/*
 * Purchase helper that decides the test account by delegating to ActivationUtil.
 */
package com.nortetia.lib.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nortetia.xposed.utils.ActivationUtil;

public final class PayUtils {
	private PayUtils() {
	}

	/**
	 * The developer's own account tests the purchase at the lowest price. It decides the price
	 * only: the purchase itself is still needed.
	 */
	public static boolean isTestAccount(Activity activity, SharedPreferences preferences) {
		// The result is whatever ActivationUtil.isMyPhone returns for this activity.
		return ActivationUtil.isMyPhone(activity);
	}
}
