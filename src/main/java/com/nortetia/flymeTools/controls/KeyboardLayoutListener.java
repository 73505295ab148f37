/*
 * Global layout listener that pads the bottom of a KeyboardAwareLayout by the part of it that lies
 * below the window's visible display frame. It acts only when the visible height changes. A
 * positive padding is applied 200 ms later through KeyboardPaddingTask, while zero padding is
 * applied at once.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final KeyboardAwareLayout layout;

    KeyboardLayoutListener(KeyboardAwareLayout layout)
    {
        this.layout = layout;
    }

    public final void onGlobalLayout()
    {
        final Rect rect = new Rect();
        this.layout.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        if (height != this.layout.visibleHeight)
        {
            // The height is recorded before the early return, so the same height is not processed
            // again on the next layout pass.
            this.layout.visibleHeight = height;
            if (this.layout.getRootView().getHeight() - height <= 0)
            {
                return;
            }
            // Example: a layout height of 1920, a visible height of 1100 and a top inset of 72
            // give 748 px of bottom padding.
            int bottomPadding = this.layout.getHeight() - this.layout.visibleHeight - this.layout.topInset;
            if (bottomPadding <= 0)
            {
                bottomPadding = 0;
            }
            if (bottomPadding > 0)
            {
                (new Handler()).postDelayed(new KeyboardPaddingTask(this.layout, bottomPadding), 200L);
            }
            else
            {
                this.layout.setPadding(0, this.layout.topInset, 0, bottomPadding);
            }
        }
    }
}
