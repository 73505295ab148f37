/*
 * Lets SwipeTouchHelper find the touched row and its moving view, and report drag start, dismissal
 * and cancel.
 */
package com.nortetia.util2;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a SwipeTouchHelper asks of the list it serves.
 */
public interface SwipeDismissCallback {
	View getChildAtPosition(MotionEvent ev);

	View getChildContentView(View v);

	boolean canChildBeDismissed(View v);

	void onBeginDrag(View v);

	void onChildDismissed(View v);

	void onDragCancelled(View v);
}
