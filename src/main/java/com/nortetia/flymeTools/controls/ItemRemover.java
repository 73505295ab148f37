/*
 * Callback for removing a notification's item view from a parent, identified by package name and
 * notification id.
 */
package com.nortetia.flymeTools.controls;

import android.view.ViewGroup;

public interface ItemRemover {

	void removeItemView(ViewGroup parent, String packageName, int notificationId);
}
