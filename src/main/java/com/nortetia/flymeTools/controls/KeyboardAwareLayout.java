/*
 * Full-size vertical LinearLayout that keeps a top padding equal to topInset and registers a
 * KeyboardLayoutListener. That listener adds bottom padding when the window's visible display
 * frame shrinks, as it does while a soft keyboard is shown.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.widget.LinearLayout;

public final class KeyboardAwareLayout extends LinearLayout
{
    /**
     * Last visible frame height seen by the listener; it starts at 0, so the first layout pass
     * always counts as a change.
     */
    int visibleHeight;
    int topInset;

    public KeyboardAwareLayout(final Context context, int topInset)
    {
        super(context);
        this.topInset = topInset;
        this.setBackground(new StatusBarColorDrawable(topInset));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        this.setLayoutParams(params);
        this.setPadding(0, topInset, 0, 0);
        this.setBackgroundColor(0);
    }
}
