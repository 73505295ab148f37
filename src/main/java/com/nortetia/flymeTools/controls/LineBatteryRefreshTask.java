/*
 * Runnable that only calls tick on the view it was built with.
 */
package com.nortetia.flymeTools.controls;

final class LineBatteryRefreshTask implements Runnable
{
    final LineBatteryView view;
    
    LineBatteryRefreshTask(final LineBatteryView view)
    {
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        this.view.tick();
    }
}
