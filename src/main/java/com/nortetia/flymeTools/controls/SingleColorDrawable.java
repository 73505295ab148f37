/*
 * A ColorDrawable of one colour, serving as the base of StatusBarDrawable.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.drawable.ColorDrawable;

/**
 * 状态栏色块
 */
public class SingleColorDrawable extends ColorDrawable {

    public SingleColorDrawable(int color) {
        super(color);
    }


}
