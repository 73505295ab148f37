/*
 * Wraps the SIM slot count query behind a null check of the telephony service.
 */
package com.nortetia.lib.reflect;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyHelper {
	private TelephonyHelper() {
	}

	/**
	 * True on a phone with more than one SIM slot.
	 */
	public static boolean isMultiCard(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service counts as a single card.
		return manager != null && manager.getPhoneCount() > 1;
	}
}
