/*
 * The host forwards its touch events here. onInterceptTouchEvent follows a down and the moves
 * after it, and returns true once the finger passes pagingTouchSlop along the swipe axis; from
 * then on onTouchEvent translates the row's content view and updates its alpha. On up or cancel,
 * velocity and offset choose between dismissChild and snapChild, whose animators keep updating
 * alpha. A long press is posted on the down and dropped when a drag starts or the gesture ends;
 * once it fires, the rest of the gesture is swallowed. Per-gesture state lives in fields, so one
 * helper tracks one gesture at a time.
 */
package com.nortetia.util2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

/**
 * Swipe-to-dismiss for the rows of a list: a row dragged past 40% of its size, or flung fast
 * enough in the drag's direction, slides out and is reported dismissed; otherwise it snaps back.
 * Rows fade while they move.
 */
public class SwipeTouchHelper {
	public static final int X = 0;
	public static final int Y = 1;
	private static final float SWIPE_ESCAPE_VELOCITY = 100f; // dp per second
	private static final int DEFAULT_ESCAPE_ANIMATION_DURATION = 200; // ms
	private static final int MAX_ESCAPE_ANIMATION_DURATION = 400; // ms
	private static final int SNAP_ANIM_LEN = 150; // ms
	/**
	 * With the fade spanning 0 to 0.5 of the size, alpha falls linearly from 1 at rest to 0 at
	 * half the row's size.
	 */
	private static final float ALPHA_FADE_START = 0f;
	private static final float ALPHA_FADE_END = 0.5f;

	private final int swipeDirection;
	private final SwipeDismissCallback callback;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private float densityScale;
	/**
	 * Distance along the swipe axis, in event coordinate units, that the finger must move from the
	 * down position before a drag starts.
	 */
	private final float pagingTouchSlop;
	/**
	 * Floor for a moving row's alpha; 0 lets it fade out completely.
	 */
	private float minAlpha = 0f;
	/**
	 * Holds the down position until a drag starts; after that it holds the touch position minus
	 * the row's translation, so pos - initialTouchPos is the translation to apply.
	 */
	private float initialTouchPos;
	private boolean dragging;
	private View currView;
	private View currAnimView;
	/**
	 * Read once on the down; a row that cannot be dismissed is still dragged, with resistance, and
	 * always snaps back.
	 */
	private boolean canCurrViewBeDismissed;
	private View.OnLongClickListener longPressListener;
	private Runnable pendingLongPress;
	/**
	 * Set by the long-press runnable; while it is true, moves start no drag and onTouchEvent
	 * consumes everything until an up or cancel resets it.
	 */
	private boolean longPressSent;

	public SwipeTouchHelper(int swipeDirection, SwipeDismissCallback callback, float densityScale, float pagingTouchSlop) {
		this.swipeDirection = swipeDirection;
		this.callback = callback;
		this.densityScale = densityScale;
		this.pagingTouchSlop = pagingTouchSlop;
	}

	public void setDensityScale(float densityScale) {
		this.densityScale = densityScale;
	}

	public void setMinAlpha(float minAlpha) {
		this.minAlpha = minAlpha;
	}

	public void setLongPressListener(View.OnLongClickListener listener) {
		longPressListener = listener;
	}

	public void removeLongPressCallback() {
		if (pendingLongPress != null) {
			handler.removeCallbacks(pendingLongPress);
			pendingLongPress = null;
		}
	}

	/** Redraws the view where it now stands. */
	public static void invalidateGlobalRegion(View view) {
		RectF bounds = new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		// The view's matrix includes its translation, so the rectangle covers where the moved row
		// is drawn; floor and ceil widen it to whole pixels.
		view.getMatrix().mapRect(bounds);
		if (view.getParent() instanceof View) {
			((View) view.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
					(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
		}
		view.invalidate();
	}

	/** Without a view there is no region to redraw. */
	public static void invalidateGlobalRegion() {
	}

	private float getPos(MotionEvent ev) {
		return swipeDirection == X ? ev.getX() : ev.getY();
	}

	private float getTranslation(View v) {
		return swipeDirection == X ? v.getTranslationX() : v.getTranslationY();
	}

	private void setTranslation(View v, float translate) {
		if (swipeDirection == X) {
			v.setTranslationX(translate);
		} else {
			v.setTranslationY(translate);
		}
	}

	private float getVelocity(VelocityTracker tracker) {
		return swipeDirection == X ? tracker.getXVelocity() : tracker.getYVelocity();
	}

	private float getPerpendicularVelocity(VelocityTracker tracker) {
		return swipeDirection == X ? tracker.getYVelocity() : tracker.getXVelocity();
	}

	private float getSize(View v) {
		return swipeDirection == X ? v.getMeasuredWidth() : v.getMeasuredHeight();
	}

	private float getAlphaForOffset(View view) {
		float viewSize = getSize(view);
		float fadeSize = ALPHA_FADE_END * viewSize;
		float result = 1.0f;
		float pos = getTranslation(view);
		// For example, size 400 and translation 100 give 1 - 100 / 200 = 0.5; translation -300
		// gives 1 - 1.5 = -0.5, which is raised to minAlpha.
		if (pos >= viewSize * ALPHA_FADE_START) {
			result = 1.0f - (pos - viewSize * ALPHA_FADE_START) / fadeSize;
		} else if (pos < viewSize * (1.0f - ALPHA_FADE_START)) {
			result = 1.0f + (viewSize * ALPHA_FADE_START + pos) / fadeSize;
		}
		return Math.max(minAlpha, result);
	}

	private void updateAlpha(View animView) {
		animView.setAlpha(getAlphaForOffset(animView));
		invalidateGlobalRegion(animView);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				longPressSent = false;
				// A down outside every row leaves currView null, so the following moves are
				// ignored and no long press is posted.
				currView = callback.getChildAtPosition(ev);
				velocityTracker.clear();
				if (currView != null) {
					currAnimView = callback.getChildContentView(currView);
					canCurrViewBeDismissed = callback.canChildBeDismissed(currView);
					velocityTracker.addMovement(ev);
					initialTouchPos = getPos(ev);
					if (longPressListener != null) {
						final View pressed = currView;
						pendingLongPress = new Runnable() {
							@Override
							public void run() {
								longPressSent = true;
								longPressListener.onLongClick(pressed);
							}
						};
						// The runnable captures the pressed row rather than reading currView,
						// which may already be cleared by the time it runs.
						handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currView != null && !longPressSent) {
					velocityTracker.addMovement(ev);
					float delta = getPos(ev) - initialTouchPos;
					if (Math.abs(delta) > pagingTouchSlop) {
						callback.onBeginDrag(currView);
						dragging = true;
						// Re-basing here makes the row continue from its current translation
						// instead of jumping by the slop distance.
						initialTouchPos = getPos(ev) - getTranslation(currAnimView);
						removeLongPressCallback();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				currView = null;
				currAnimView = null;
				longPressSent = false;
				removeLongPressCallback();
				break;
			default:
				break;
		}
		// True only once a drag has started, so the host takes the gesture from its children at
		// that point and not on the down.
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (longPressSent) {
			return true;
		}
		if (!dragging) {
			// Without a started drag, only events over a row are kept: each one goes through the
			// intercept logic and is consumed.
			if (callback.getChildAtPosition(ev) != null) {
				// Intercepting the down event gives a chance to start dragging on the next moves.
				onInterceptTouchEvent(ev);
				return true;
			}
			removeLongPressCallback();
			return false;
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (currView != null) {
					float delta = getPos(ev) - initialTouchPos;
					if (!canCurrViewBeDismissed) {
						// A row that cannot go moves only a little, against growing resistance.
						float size = getSize(currAnimView);
						// For example, size 400 gives a limit of 60; a delta of 200 moves the row
						// 60 * sin(pi / 4), about 42, and deltas of 400 or more stay at 60.
						float maxScrollDistance = 0.15f * size;
						delta = Math.abs(delta) >= size
								? (delta > 0 ? maxScrollDistance : -maxScrollDistance)
								: maxScrollDistance * (float) Math.sin((delta / size) * (Math.PI / 2));
					}
					setTranslation(currAnimView, delta);
					updateAlpha(currAnimView);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (currView != null) {
					// The velocity cap of 4000 and the escape threshold of 100 are both dp per
					// second, scaled to pixels by densityScale.
					float maxVelocity = 4000 * densityScale;
					velocityTracker.computeCurrentVelocity(1000, maxVelocity);
					float escapeVelocity = SWIPE_ESCAPE_VELOCITY * densityScale;
					float velocity = getVelocity(velocityTracker);
					float perpendicularVelocity = getPerpendicularVelocity(velocityTracker);
					float translation = getTranslation(currAnimView);
					// For example, a 400-pixel row moved 170 pixels passes the 160 limit and is
					// dismissed even when released slowly.
					boolean swipedFarEnough = Math.abs(translation) > 0.4f * getSize(currAnimView);
					// A fling counts only when it runs mostly along the swipe axis and in the
					// direction of the row's offset, so a flick back toward the start snaps the
					// row home.
					boolean swipedFastEnough = Math.abs(velocity) > escapeVelocity
							&& Math.abs(velocity) > Math.abs(perpendicularVelocity)
							&& (velocity > 0) == (translation > 0);
					if (canCurrViewBeDismissed && (swipedFastEnough || swipedFarEnough)) {
						dismissChild(currView, swipedFastEnough ? velocity : 0f);
					} else {
						callback.onDragCancelled(currView);
						snapChild(currView);
					}
				}
				// currView stays set until the next down replaces it; only the drag flag is
				// cleared here.
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}

	/** Slides the row out on the side it was moving to, then reports it dismissed. */
	public void dismissChild(final View view, float velocity) {
		final View animView = callback.getChildContentView(view);
		float size = getSize(animView);
		// Zero velocity means the row was dismissed for distance, so it leaves on the side of its
		// current offset.
		float newPos = (velocity < 0 || (velocity == 0 && getTranslation(animView) < 0)) ? -size : size;
		int duration = MAX_ESCAPE_ANIMATION_DURATION;
		if (velocity != 0) {
			// The time to cover the remaining distance at the release speed, capped at 400 ms; for
			// example, size 400, offset 100 and 1500 pixels per second give 300 * 1000 / 1500 =
			// 200 ms.
			duration = Math.min(duration, (int) (Math.abs(newPos - getTranslation(animView)) * 1000f / Math.abs(velocity)));
		} else {
			duration = DEFAULT_ESCAPE_ANIMATION_DURATION;
		}
		ObjectAnimator anim = ObjectAnimator.ofFloat(animView, swipeDirection == X ? "translationX" : "translationY", newPos);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also runs after a cancel, so the callback hears of the dismissal
				// either way.
				callback.onChildDismissed(view);
			}
		});
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateAlpha(animView);
			}
		});
		anim.start();
	}

	/** Moves the row back to where it started, fully shown. */
	public void snapChild(final View view) {
		final View animView = callback.getChildContentView(view);
		// Uses the default interpolator over 150 ms; as the offset shrinks, each frame raises
		// alpha back toward 1.
		ObjectAnimator anim = ObjectAnimator.ofFloat(animView, swipeDirection == X ? "translationX" : "translationY", 0);
		anim.setDuration(SNAP_ANIM_LEN);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateAlpha(animView);
			}
		});
		anim.start();
	}
}
