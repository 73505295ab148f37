/*
 * Holds the two fields and the empty switch method under their exact names, with no behaviour.
 */
package com.android.systemui.statusbar.phone.widgetnew.shortcut;

/** Test host: Flyme SystemUI's float-touch shortcut, whose switch the float-touch hook wraps. */
public class FloatTouchShortCut {
	boolean isOn;
	Object floatTouch;

	void changeFloatTouch() {
	}
}
