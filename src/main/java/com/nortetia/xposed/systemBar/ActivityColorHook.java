package com.nortetia.xposed.systemBar;

import android.view.Menu;
import android.widget.ImageView;

import com.nortetia.xposed.barHook.ObjectHook;

/**
 * What the activity hooks ask of an activity's bar colouring; barHook.BarColorHook does it.
 */
public abstract class ActivityColorHook extends ObjectHook {
	protected ActivityColorHook(Object activity) {
		super(activity);
	}

	/** The window's flags changed: colour for them again. */
	public abstract void changeWindowFlag();

	/** Change-colour mode: paint the bar while the window has focus. */
	public abstract void setBackgroundColor(boolean hasFocus);

	public abstract void updateStatusBarLit(boolean resumed, boolean force, boolean attributesChanged);

	public abstract void updateStatusBarColor(boolean hasFocus);

	public abstract void showNotification();

	public abstract void updateSmartBarColor();

	public abstract void setInFullScreen();

	public abstract void updateContextViewPosition(int delay);

	public abstract void updateOverflowButton(ImageView button);

	public abstract void updateSmartBarIcons(Menu menu);
}
