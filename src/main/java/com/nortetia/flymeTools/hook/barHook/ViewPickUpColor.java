package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.flymeTools.Util.ActivityUtils;
import com.nortetia.flymeTools.Util.ColorUtils;

@SuppressWarnings("ALL")
public class ViewPickUpColor {
    /**
     * Null means not sampled yet. Once set, the color is cached for the life of this instance.
     */
    protected Integer mColor;
    private int statusBarHeight = 0;
    private View contextView;
    private Activity mContext;

    public ViewPickUpColor(Activity mActivity) {
        this.mContext = (Activity) mActivity;
        statusBarHeight = ActivityUtils.getStatusBarHeight(mActivity);
    }


    /**
     * Finds the deepest visible view whose top, offset by the parent's top, is within the status
     * bar. Among matches the last child wins. Example: with a 50px bar, a child at top 0 inside a
     * group at top 30 sits at 30, which qualifies.
     */
    protected View findTopView(ViewGroup PView, int top) {
        int mCount = PView.getChildCount();
        View mView = null;
        for (int i = 0; i < mCount; i++) {
            View mChildAt = PView.getChildAt(i);
            if (mChildAt.getVisibility() == View.VISIBLE && (mChildAt.getTop() + top) <= statusBarHeight) {
                mView = mChildAt;

                if (mChildAt instanceof ViewGroup) {
                    View mSView = this.findTopView((ViewGroup) mChildAt, mChildAt.getTop() + top);
                    if (mSView != null) mView = mSView;
                }
            }
        }
        // When no child qualifies, the parent itself is used.
        if (mView == null || (mView.getTop() + top) > statusBarHeight) {
            mView = PView;
        }

        return mView;
    }

    public int getColor() {
        if (mColor == null) {
            ViewGroup mParentView = (ViewGroup) mContext.getWindow().getDecorView();
            View mView = this.findTopView(mParentView, mParentView.getTop());
            Drawable mBackground = mView.getBackground();
            // With no background, the window's status bar color is used instead.
            if (mBackground != null) {
                mColor = ColorUtils.getMainColorFromDrawable(mBackground);
            } else {
                mColor = ActivityUtils.getStatusBarColor(mContext);
            }
        }
        return mColor;
    }

    public Drawable getDrawable() {
        return null;
    }

}
