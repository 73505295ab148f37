package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.res.Resources;

@SuppressWarnings("ALL")
public class ChangeColorHook extends BarColorHook {
    public ChangeColorHook(Activity mActivity, Resources mResources, BarColorConfig config) {
        super(mActivity, mResources, config);
    }

    @Override
    protected void updateStatusBarColor(boolean iFullScreen, boolean isTranslucent, int mColor) {
        // Full-screen or translucent windows send 0 so the floating bar clears. Otherwise the
        // given color is sent.
        StatusBarBroadCast.changeColor(thisObject, (iFullScreen || isTranslucent) ? 0 : mColor);
    }
}
