/*
 * Item used by the app lists. It holds the package name, label, icon, highlight flag, a free-form
 * tag and the last view bound to it. The label is also given to PinyinItem.setName, so name-based
 * handling in PinyinItem uses the label, and toString returns the label.
 */
package com.nortetia.flymeTools.app;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.nortetia.util.PinyinItem;

public final class AppInfo extends PinyinItem {
	private Drawable icon;
	private boolean highlighted = false;
	/**
	 * What the tag means depends on the screen. In AppDropActivity it is the font text shown in
	 * the row. In AppSelectActivity it is 1 for checked and null for unchecked.
	 */
	private Object tag;
	private String packageName;
	private String label;
	private View view;

	public AppInfo(String packageName, String label,
			boolean highlighted, Drawable icon) {
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;
		this.highlighted = highlighted;
		super.setName(label);
	}

	public final void setView(View view) {
		this.view = view;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final Object getTag() {
		return tag;
	}

	public final boolean isHighlighted() {
		return this.highlighted;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getLabel() {
		return this.label;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	@Override
	public final String toString() {
		return this.label;
	}
}
