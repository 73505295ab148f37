package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

@SuppressWarnings("ALL")
public class NoChangeColorHook extends BarColorHook {
    private boolean isSysApp = false; //是否是系统软件

    public NoChangeColorHook(Activity mActivity, Resources mResources, BarColorConfig config) {
        super(mActivity, mResources, config);
    }

    @Override
    protected void updateStatusBarColor(boolean iFullScreen, boolean isTranslucent, int mColor) {
        // The passed color is ignored. This sends black, or 0 when isSysApp is set.
        StatusBarBroadCast.changeColor(thisObject, isSysApp ? 0 : Color.BLACK);
    }
}
