/*
 * Holds a change flag and a drawable for the SmartBar; updateSmartBarIcons runs the colour step
 * with true and then the menu-icon step, and both steps do nothing in this class.
 */
package com.nortetia.xposed.barHook;

import android.graphics.drawable.Drawable;
import android.view.Menu;

public class SmartBarColor {

	private boolean mChangeColor;
	private boolean mChangeState;
	private Drawable mDrawable;

	public SmartBarColor(boolean changeColor, Drawable drawable) {
		this.mChangeColor = changeColor;
		this.mDrawable = drawable;
	}

	protected void changeSmartBarColor(boolean bool) {
	}

	protected void changeSmartBarMenuIcons(Menu menu) {
	}

	public void updateSmartBarIcons(Menu menu) {
		changeSmartBarColor(true);
		changeSmartBarMenuIcons(menu);
	}

}
