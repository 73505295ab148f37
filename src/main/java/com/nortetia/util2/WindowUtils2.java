package com.nortetia.util2;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public final class WindowUtils2 {
    public static void setActionBarBackground(Activity activity, Drawable background) {
	ActionBar actionBar = activity.getActionBar();
	if (actionBar != null) {
	    actionBar.setSplitBackgroundDrawable(background);
	}
    }

    public static void setFullscreen(Activity activity, boolean full) {
	if (full) {
	    WindowUtils.setFullscreenFlag((Activity) activity, true);
	    // 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION. Clearing uses 0, which removes every flag.
	    activity.getWindow().getDecorView().setSystemUiVisibility(2);
	    return;
	}
	WindowUtils.setFullscreenFlag((Activity) activity, false);
	activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }

    public static void setGroupVisibility(ViewGroup parent, boolean hide) {
	// 8 is View.GONE and 0 is View.VISIBLE. Children are changed only when the parent's visibility
	// actually changes.
	int visibility = hide ? 8 : 0;
	if (visibility != parent.getVisibility()) {
	    parent.setVisibility(visibility);
	    int count = parent.getChildCount();
	    for (int index = 0; index < count; ++index) {
		parent.getChildAt(index).setVisibility(visibility);
	    }
	    return;
	}
    }

    /**
     * Reads private ActionBar fields by reflection, and any failure gives false. Navigation mode 1
     * is ActionBar.NAVIGATION_MODE_LIST.
     */
    public static boolean isActionViewPresent(ActionBar actionBar) {
	try {
	    Object actionView = ReflectFieldUtils.getFieldValue((Object) actionBar, "mActionView");
	    if (actionView != null) {
		if (ReflectFieldUtils.getBooleanField(actionView, "mIsCollapsable")) return true;
		if (actionBar.getNavigationMode() != 1) return true;
		return false;
	    }
	    return false;
	} catch (Throwable t) {
	    return false;
	}
    }
}
