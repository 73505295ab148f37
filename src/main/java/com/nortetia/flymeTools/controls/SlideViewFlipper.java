/*
 * ViewFlipper that changes child on a horizontal swipe, with every touch fed to a GestureDetector
 * that calls back into this view.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * 左右滑动的ViewFlipper
 */
public class SlideViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;

	public SlideViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Claiming ACTION_DOWN makes onTouchEvent return true, without which later events, and so
		// the fling, never reach the detector.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Only the x distance between press and release counts, not the velocity: press at 400 and
		// release at 250 gives 150, so the next child shows.
		if ((e1.getX() - e2.getX()) > 120) {

			showNext();

			return true;

		} else if ((e1.getX() - e2.getX()) < -120) {

			showPrevious();

			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

}
