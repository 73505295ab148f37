/*
 * Callback that AppSelectAdapter uses to report a switch toggle for one app. AppSelectActivity
 * implements it to save the choice.
 */
package com.nortetia.flymeTools.app;

public interface AppCheckListener {
	public abstract void onAppChecked(AppInfo appItem, boolean isChecked);
}
