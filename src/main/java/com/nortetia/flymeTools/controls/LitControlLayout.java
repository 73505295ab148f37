/*
 * Pads its content down by the status bar height and, on each global layout pass, checks whether
 * the window's visible frame has become shorter than the root view, as happens when an on-screen
 * keyboard covers the bottom. When that happens, the covered part becomes bottom padding so
 * children stay above it. The background then turns changeBgcolor, or goes back to transparent 100
 * ms later if nothing is covered. usableHeightPrevious caches the last frame height, so work is
 * done only when that height changes.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nortetia.xposed.systemBar.StatusBarDrawable;

public class LitControlLayout extends LinearLayout {

    private int statusBarHeight = 0;
    /**
     * Last visible-frame height seen; it starts at 0, so the first nonzero height counts as a
     * change.
     */
    private int usableHeightPrevious;
    /**
     * Colour shown behind the bottom padding while part of the view is covered; being public
     * static, one value is shared by all instances.
     */
    public static int changeBgcolor = Color.parseColor("#ffe7ebea");


    public LitControlLayout(Context context, int offset, View content) {
        super(context);
        statusBarHeight = offset;
        setBackground(new StatusBarDrawable(0, null, statusBarHeight));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Fires on every layout pass of this view tree; the height cache inside keeps repeated
        // passes cheap.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        setLayoutParams(layoutParams);
        // Top padding equals the offset, so content starts below the status-bar band; the
        // bottom-padding updates later keep this same top value.
        setPadding(0, statusBarHeight, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            usableHeightPrevious = usableHeightNow;
            // The root view's height stands for the full window, so any gap to the visible frame
            // is the covered part.
            int usableHeightSansKeyboard = getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Acts only while the frame is shorter than the root view; when it grows back to full
            // height, padding and background are left as they were.
            if (heightDifference > 0) {
                // Part of this view below the visible frame, less the top pad: with height 1920,
                // frame 1100 and statusBarHeight 60, bottom = 1920-1100-60 = 760.
                int bottom = getHeight() - usableHeightPrevious - statusBarHeight;
                bottom = bottom <= 0 ? 0 : bottom;
                if (bottom > 0) {
                    setBackgroundColor(changeBgcolor);
                } else {
                    // new Handler() binds to the calling thread's looper, here the UI thread that
                    // runs the layout listener, so the colour change runs there 100 ms later.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 100);
                }
                setPadding(0, statusBarHeight, 0, bottom);
            }
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // Fills r with the visible part of the window in screen coordinates; its height shrinks
        // when something covers the window's bottom.
        getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
