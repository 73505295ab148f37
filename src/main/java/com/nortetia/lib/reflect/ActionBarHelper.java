/*
 * Reads a framework dimension by name, so a vendor resource can be used without a compile-time id.
 */
package com.nortetia.lib.reflect;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;

public final class ActionBarHelper {
	private ActionBarHelper() {
	}

	/**
	 * The height of Flyme's SmartBar (the split action bar) when the activity has an action bar;
	 * 0 on other systems.
	 */
	public static int getActionButtonMinHeight(Activity activity, ActionBar bar) {
		if (bar == null) {
			return 0;
		}
		Resources res = activity.getResources();
		// getIdentifier returns 0 when the framework has no such dimension, which is how other
		// systems end at 0.
		int id = res.getIdentifier("mz_action_button_min_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
