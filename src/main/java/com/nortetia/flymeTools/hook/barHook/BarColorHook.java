package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import com.nortetia.flymeTools.Util.ActivityUtils;
import com.nortetia.flymeTools.Util.SmartBarUtils;

@SuppressWarnings("ALL")
public abstract class BarColorHook extends ObjectHook<Activity> {
    /**
     * Shared by all instances and measured from the first activity. A value of 0 means not
     * measured yet, so measuring is tried again.
     */
    protected static int statusBarHeight = 0;
    protected Resources mResources;
    protected BarColorConfig mConfig;
    protected ViewPickUpColor pickUpColor = null;

    /**
     * 获取或创建BarColorHook实例
     *
     * @param mActivity mActivity
     * @param mRes mRes
     * @return BarColorHook实例
     */
    public static BarColorHook getBarColorHook(Activity mActivity, Resources mRes) {
        // Reuse the hook already attached to this activity, so an activity never gets two.
        ObjectHook obj = getObjectHook(mActivity);
        if (obj != null &&  obj instanceof BarColorHook) {
            return  (BarColorHook) obj;
        }
        else {
            BarColorConfig config = new BarColorConfig(mActivity);
            // Must-hook with force mode gives TranslucentColorHook. Must-hook alone gives
            // ChangeColorHook. Anything else gives NoChangeColorHook.
            return config.isMustColorHook ? (config.isForceStatusBarMode ? new TranslucentColorHook(mActivity, mRes, config) : new ChangeColorHook(mActivity, mRes, config)) : new NoChangeColorHook(mActivity, mRes, config);
        }
    }

    public BarColorHook(Activity mActivity, Resources mRes, BarColorConfig config) {
        super(mActivity);
        this.mResources = mRes;
        this.mConfig = config;
        this.pickUpColor = new ViewPickUpColor(mActivity);

        if (BarColorHook.statusBarHeight == 0)
            BarColorHook.statusBarHeight = ActivityUtils.getStatusBarHeight(mActivity);
    }


    public void onCreate() {
    }

    /**
     * 修改状态栏颜色
     */
    protected void updateStatusBarColor(boolean iFullScreen, boolean isTranslucent) {
        // A custom color always wins over the color sampled from the activity's views.
        if (mConfig.isCustomStatusBarColor) {
            updateStatusBarColor(iFullScreen, isTranslucent, mConfig.customStatusBarColor);
        } else {
            updateStatusBarColor(iFullScreen, isTranslucent, pickUpColor.getColor());
        }
    }

    /**
     * 修改SmartBar颜色
     */
    protected void updateSmartBarColor() {
        // Nothing is changed unless SmartBar changes are enabled. A custom color then wins over
        // the sampled one.
        if (mConfig.isChangeSmartBar) {
            if (mConfig.isCustomSmartBarColor) {
                updateSmartBarColor(mConfig.customSmartBarColor);
            } else {
                updateSmartBarColor(pickUpColor.getColor());
            }
        }
    }

    /**
     * 修改SmartBar颜色
     */
    protected void updateSmartBarColor(int mColor) {
        SmartBarUtils.changeSmartBarColor(thisObject, new ColorDrawable(mColor));
    }

    /**
     * Subclasses decide which color is broadcast. 0 clears the floating bar.
     */
    protected abstract void updateStatusBarColor(boolean iFullScreen, boolean isTranslucent, int mColor);

    public void onWindowFocusChanged(boolean hasFocus) {
        // Flags are read on every focus change, but colors are only applied when focus is gained.
        boolean iFullScreen = ActivityUtils.existFlag(thisObject, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        boolean isTranslucent = ActivityUtils.existFlag(thisObject, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (hasFocus) {
            updateSmartBarColor();
            updateStatusBarColor(iFullScreen, isTranslucent);
        }
    }

    /**
     * WindowAttributes被更新
     */
    public void onWindowAttributesChanged(boolean iFullScreen, boolean isTranslucent) {
        updateStatusBarColor(iFullScreen, isTranslucent);
    }


}
