/*
 * Empty classes carrying the names and method signatures the hook looks up; both boolean methods
 * always return false.
 */
package com.android.systemui.floattouch;

/**
 * Test host: the classes and methods of Flyme SystemUI's float touch that the float-touch hook
 * finds by name and hooks. They do nothing of their own.
 */
public class TargetViewHelper {
	boolean onSingleTapUp() {
		return false;
	}

	boolean onDoubleTapUp() {
		return false;
	}

	void onFling(float velocityX, float velocityY) {
	}
}

class FloatTouch {
}

class Simulate {
}
