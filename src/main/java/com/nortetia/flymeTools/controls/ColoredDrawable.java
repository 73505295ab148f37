/*
 * ColorDrawable subclass whose only addition is a constructor that passes the colour to its
 * superclass.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.drawable.ColorDrawable;

public  class  ColoredDrawable extends ColorDrawable {


    public ColoredDrawable(int color) {
        super(color);
    }
}
