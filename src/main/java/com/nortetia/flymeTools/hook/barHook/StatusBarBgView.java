package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.nortetia.flymeTools.Util.ActivityUtils;
import com.nortetia.flymeTools.Util.ColorUtils;
import com.nortetia.flymeTools.Util.DensityUtils;

@SuppressWarnings("ALL")
public class StatusBarBgView extends View {
    public boolean mIsBlackColor = false; //是否是黑色
    public int mBackgroundColor = Color.TRANSPARENT; //背景颜色
    private boolean isFullScreen = false;
    private boolean isNotTopView = false;

    public StatusBarBgView(Context context) {
        super(context);
        int statusBarHeight = ActivityUtils.getStatusBarHeight(context);
        // One extra dip of height. For example, a 50px bar at density 2 gives 52px.
        statusBarHeight += DensityUtils.dip2px(context, 1);
        // -1 is MATCH_PARENT, so the view spans the full width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        setLayoutParams(layoutParams);
        // mBackgroundColor already equals this value, so only the dark-bar check runs here. The
        // context must already be an Activity.
        setBackgroundColor(mBackgroundColor);
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        onVisibilityChange();
    }


    protected void onVisibilityChange() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Any positive screen y means the view is not at the top of the screen, so it is hidden.
        isNotTopView = (location[1] > 0);
        boolean isHide = isNotTopView || isFullScreen;
        setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Visibility is re-checked on every measure, before the normal measuring.
        onVisibilityChange();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            onVisibilityChange();
        }
    }

    public void setBackgroundColor(int mColor, boolean reHack) {
        // Repaint only when the color actually changes.
        if (mBackgroundColor != mColor) {
            super.setBackgroundColor(mColor);
            mBackgroundColor = mColor;
        }

        // reHack forces dark mode whatever the color is.
        boolean isBlackColor = ColorUtils.TestColorOfWhite(mColor, 55) || reHack;

        // setDarkBar is called only when the dark state flips. The cast requires an Activity
        // context.
        if (isBlackColor != mIsBlackColor) {
            mIsBlackColor = isBlackColor;
            ActivityUtils.setDarkBar((Activity) getContext(), mIsBlackColor);
        }
    }

    @Override
    public void setBackgroundColor(int mColor) {
        this.setBackgroundColor(mColor, false);

    }

}
