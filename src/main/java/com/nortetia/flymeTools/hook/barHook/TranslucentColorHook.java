package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.res.Resources;

import com.nortetia.flymeTools.Util.ActivityUtils;

@SuppressWarnings("ALL")
public class TranslucentColorHook extends BarColorHook {

    public TranslucentColorHook(Activity mActivity, Resources mResources, BarColorConfig config) {
        super(mActivity, mResources, config);
    }

    @Override
    public void onCreate() {
        // Only top-level activities are switched to a transparent status bar, not activities
        // embedded in a parent.
        if (thisObject.getParent() == null) {
            ActivityUtils.setStatusBarLit(thisObject); //开启透明状态栏
        }
    }

    @Override
    protected void updateStatusBarColor(boolean iFullScreen, boolean isTranslucent, int mColor) {
        // isTranslucent is ignored because this mode makes the status bar translucent itself in
        // onCreate. Only full screen sends 0.
        StatusBarBroadCast.changeColor(thisObject, (iFullScreen ? 0 : mColor));
    }

    /**
     * Does nothing here. It runs after each focus gain.
     */
    protected void updateContextViewPosition() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Colors are updated before the view position.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateContextViewPosition();
        }
    }

}
