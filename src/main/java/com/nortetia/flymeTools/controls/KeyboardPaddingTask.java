/*
 * Runnable that sets the layout's bottom padding to the value fixed at construction, keeping its
 * top padding at topInset; the listener posts it with a 200 ms delay.
 */
package com.nortetia.flymeTools.controls;

final class KeyboardPaddingTask implements Runnable
{
    final KeyboardAwareLayout layout;

    final int bottomPadding;

    KeyboardPaddingTask(KeyboardAwareLayout parent, int paddingScreenBottom)
    {
        this.layout = parent;
        this.bottomPadding = paddingScreenBottom;
    }

    public final void run()
    {
        this.layout.setPadding(0, this.layout.topInset, 0, this.bottomPadding);
    }
}
