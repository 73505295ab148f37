/*
 * Reads the moved-window offset through WindowUtils, using the window manager of the given
 * context.
 */
package com.nortetia.lib.reflect;

import android.content.Context;
import android.view.WindowManager;

import com.nortetia.xposed.utils.WindowUtils;

/**
 * Flyme's one-hand mode state: the window is moved while its moved point has a non-zero y.
 */
public final class WindowMoveHelper {
	private final WindowManager windowManager;

	private WindowMoveHelper(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Each call builds a new helper with a fresh service lookup; nothing is cached between calls.
	 */
	public static WindowMoveHelper getInstance(Context context) {
		return new WindowMoveHelper(context);
	}

	public boolean isWindowMoved() {
		// Any non-zero y, positive or negative, counts as moved.
		return WindowUtils.getMovedWinPointY(windowManager) != 0;
	}
}
