/*
 * A view as tall as the status bar plus 1dp that paints a colour behind the status bar and
 * switches the status bar font to dark or light to match. It draws only while isVisible finds it
 * at the top of the window, and that verdict is cached once enough samples agree. When the view
 * belongs to a child activity, it copies its colour to the first StatusBarBgView in the parent
 * activity's decor view. setBackgroundColor records the colour, and setFullScreen and a focus gain
 * repaint either transparent or that recorded colour.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.WindowUtils;

public class StatusBarBgView extends View {

	private boolean mIsBlackColor = false;
	private int mBackgroundColor = Color.TRANSPARENT;

	private boolean hasWindowFocus = false;

	private boolean isFullScreen = false;
	private boolean isNotTopContext = false;

	private int statusBarHeight = 0;

	public StatusBarBgView(Context context) {
		super(context);

		setClickable(false);
		setFocusableInTouchMode(false);

		if (context instanceof Activity) {
			// This is true only for an activity embedded in a parent activity, and only such views
			// push their colour upward.
			isNotTopContext = ((Activity) context).getParent() != null;
		}
		statusBarHeight = WindowUtils.getStatusBarHeight(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight
				+ DensityUtils.dpToPx(context, 1.0F)));
		setBackgroundColor(mBackgroundColor);
	}

	private void setParentViewColor() {
		// positionY is last set by isVisible, so the push happens only after this view was
		// measured at exactly the status bar height. The parent gets transparent while this view
		// is full screen.
		if (positionY == statusBarHeight && isNotTopContext) {
			Activity topActivity = ((Activity) getContext()).getParent();
			if (topActivity != null) {
				ViewGroup decor = (ViewGroup) topActivity.getWindow()
						.getDecorView();
				int count = decor.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = decor.getChildAt(i);
					if (view instanceof StatusBarBgView) { // top活动的statusView,找到之后直接返回
						((StatusBarBgView) view)
								.setBackgroundColorFromChild(isFullScreen ? Color.TRANSPARENT
										: mBackgroundColor);
						return;
					}
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (isVisible()) {
			super.draw(canvas);
		}
	}

	protected boolean isVisible() {

		if (isFullScreen) {
			return false;
		}

		boolean visible = true;
		// This is the window's vertical offset; zero means the window is not moved, and only then
		// are samples counted toward the cached verdict.
		int movedWinY = com.nortetia.xposed.utils.WindowUtils.getMovedWinPointY((android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		// visibleStreak counts visible samples minus hidden ones while the window is not moved. Once
		// its magnitude exceeds 5, for example after 6 visible samples in a row, the stored
		// verdict is returned without asking the screen position again.
		if (movedWinY == 0 && Math.abs(visibleStreak) > 5) {
			if (visibleStreak > 0) {
				visible = true;
			} else {
				visible = false;
			}
		} else {
			int[] location = new int[2];
			getLocationOnScreen(location);
			positionY = location[1];
			// Any positive offset below the moved window top counts as hidden; for example, with
			// movedWinY 0 and positionY 75 the view is not drawn.
			if ((positionY - movedWinY) > 0) {
				visible = false;
			}

			if (movedWinY == 0) {
				visibleStreak = visible ? visibleStreak + 1 : visibleStreak - 1;
			}
		}

		return visible;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each measure pass while the window is focused pushes the colour to the parent activity
		// again.
		onVisibilityChange();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onVisibilityChange() {
		if (hasWindowFocus)
			setParentViewColor();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		this.hasWindowFocus = hasWindowFocus;
		if (hasWindowFocus) {
			onVisibilityChange();
			super.setBackgroundColor(isFullScreen ? Color.TRANSPARENT
					: mBackgroundColor);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		setBackgroundColor(color, false);
	}

	/**
	 * 改变颜色 
	 * @param isForceBlackFont 是否强制黑色字体
	 */
	public void setBackgroundColor(int color, boolean isForceBlackFont) {
		super.setBackgroundColor(color);
		// The colour is kept so that setFullScreen and a focus gain can restore it after painting
		// transparent.
		mBackgroundColor = color;
		setParentViewColor();
		boolean isNeedBlackFont = ColorUtils.isNearWhite(color, 55)
				|| isForceBlackFont;

		// setStatusBarDark is called only when the need changes. For example, white gives a black
		// font; a later black colour without the force flag calls it once with false.
		if (isNeedBlackFont != mIsBlackColor) {
			mIsBlackColor = isNeedBlackFont;
			WindowUtils.setStatusBarDark((Activity) getContext(),
					mIsBlackColor);
		}
	}

	public void setBackgroundColorFromChild(int color) {
		// Only the painted colour changes; mBackgroundColor and the font stay as they are, so a
		// later focus gain restores this view's own colour.
		super.setBackgroundColor(color);
	}

	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		super.setBackgroundColor(isFullScreen ? Color.TRANSPARENT
				: mBackgroundColor);
		setParentViewColor();
	}

	private int positionY = 0;
	private int visibleStreak = 0;

}
