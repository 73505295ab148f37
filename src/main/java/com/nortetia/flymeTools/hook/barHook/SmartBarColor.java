package com.nortetia.flymeTools.hook.barHook;

import android.graphics.drawable.Drawable;
import android.view.Menu;

/**
 * 修改SmartBar颜色的方法
 */
@SuppressWarnings("unused")
public class SmartBarColor {
    private Drawable mDrawable;
    private boolean mChangeState;
    private boolean mChangeColor;

    /**
     * mChangeState is not set here and starts false.
     */
    public SmartBarColor(boolean changeColor, Drawable drawable) {
        mChangeColor = changeColor;
        mDrawable = drawable;
    }

    /**
     * 改变Menu的图标
     */
    protected void changeSmartBarMenuIcons(Menu menu) {
    }

    /**
     * 改变SmartBar的颜色
     */
    protected void changeSmartBarColor(boolean mutate) {
    }

    /**
     * 改变SmartBar Item的图标和SmartBar的颜色
     */
    public void updateSmartBarIcons(Menu menu) {
        // The bar color is changed before the item icons. Both base methods do nothing until a
        // subclass overrides them.
        changeSmartBarColor(true); //改变SmartBar的颜色
        changeSmartBarMenuIcons(menu); //改变Item的图标颜色
    }
}
