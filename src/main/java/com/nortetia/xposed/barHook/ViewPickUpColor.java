/*
 * Samples the colour shown under the status bar once per instance and caches it in mColor.
 * findTopView walks the decor view to find the deepest last visible view whose top lies within the
 * status bar height. getColor reads that view's background colour, or one pixel of its bitmap, and
 * falls back to the app's default status bar colour.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.WindowUtils;

/**
 * 用于获取状态栏区域顶层视图的颜色
 * 
 * 
 */
public class ViewPickUpColor {
	private View contextView;
	private int statusBarHeight = 0;
	private Activity mContext;

	public ViewPickUpColor(Activity context) {
		super();
		mContext = context;
		statusBarHeight = WindowUtils.getStatusBarHeight(context);
	}

	/**
	 * 递归查找顶层视图
	 * 
	 * @param viewGroup
	 *            遍历的父布局
	 * @param top
	 *            当前父布局的位置
	 */
	protected View findTopView(ViewGroup viewGroup, int top) {
		View parent = null;// 顶层视图的父布局
		View child = null;
		final int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			child = viewGroup.getChildAt(i);
			// top is the parent's accumulated offset; for example, a group at 0 with a child at
			// top 20 and a status bar height of 75 qualifies, and 20 is passed on as the child's
			// offset.
			if (child.getVisibility() == View.VISIBLE
					&& child.getTop() + top <= statusBarHeight) {
				// 如果是顶层
				if (child instanceof ViewGroup) {
					// 如果是父布局去查看子视图
					View topChild = findTopView((ViewGroup) child,
							child.getTop() + top);
					if (topChild != null) {
						child = topChild;
					}
				}
				// Among several matching siblings the last one wins, so the child drawn on top of
				// the others is chosen.
				parent = child;
			}
		}

		// When no child matches, the group itself counts as the top view.
		if (parent == null || parent.getTop() + top > statusBarHeight) {
			parent = viewGroup;
		}
		return parent;
	}

	protected Integer mColor;

	public int getColor() {
		// null means not yet sampled; once set it is never cleared, so later layout changes do not
		// alter the colour.
		if (mColor == null) {
			// 如果首次遍历就寻找顶层视图的颜色
			ViewGroup decorView = (ViewGroup) mContext.getWindow()
					.getDecorView();
			View topView = findTopView(decorView, decorView.getTop());
			// 顶层布局存在的时候才 寻找复制顶层布局的颜色
			Drawable background = topView.getBackground();
			// A view without a background, or with one that cannot be copied, falls back to the
			// app's default status bar colour.
			if (background != null && background.getConstantState() != null) {
				// 复制

				Drawable copy = background.getConstantState()
						.newDrawable();
				if (copy instanceof ColorDrawable) {
					// The copy only serves the type test; the colour is read from the original
					// background.
					mColor = ((ColorDrawable) background).getColor();
				} else {
					Bitmap bitmap = ColorUtils.drawableToBitmap(copy);
					// 取某个点的像素颜色
					@SuppressWarnings("hiding")
					int color = bitmap.getPixel(0, 40);
					int red = Color.red(color);
					int blue = Color.blue(color);
					int green = Color.green(color);

					// The channels are put back together in argb order, so mColor equals the pixel
					// read.
					mColor = (Color.argb(Color.alpha(color), red, green, blue));
				}

			} else {
				// 如果还没有就使用app默认的状态栏沉浸式
				mColor = WindowUtils.getDefaultStatusBarColor(mContext);

			}
		}
		return mColor;
	}

	/**
	 * This always returns null.
	 */
	public Drawable getDrawable() {
		// 先不管这个函数了
		return null;
	}

}
