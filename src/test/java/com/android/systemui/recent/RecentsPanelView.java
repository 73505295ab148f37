/*
 * Empty classes and methods with the names and parameter lists the card-task hook resolves; none
 * of them does anything, and getFullResIcon always returns null.
 */
package com.android.systemui.recent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Test host: the classes and methods of SystemUI's recents panel (Android 4.4) that the card-task
 * hook finds by name and hooks. They do nothing of their own.
 */
public class RecentsPanelView extends FrameLayout {
	public static class ViewHolder {
	}

	public RecentsPanelView(Context context) {
		super(context);
	}

	void updateIcon(ViewHolder holder, Drawable icon, boolean show, boolean anim) {
	}

	void updateThumbnail(ViewHolder holder, Drawable thumbnail, boolean show, boolean anim) {
	}

	void refreshViews() {
	}

	boolean handleLongPress(View selectedView, View anchorView, View thumbnailView) {
		return false;
	}

	/**
	 * Overridden only to call super, so the method is declared on this class itself rather than
	 * just inherited from FrameLayout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}

class RecentsHorizontalScrollView {
}

class RecentTasksLoader {
	Drawable getFullResIcon(ResolveInfo info, PackageManager packageManager) {
		return null;
	}
}

class RecentsActivity extends Activity {
	/**
	 * Declared here, like onFinishInflate, only so this class has its own onCreate; it does
	 * nothing beyond calling super.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
