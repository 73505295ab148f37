/*
 * Runnable that only calls refreshMemory on the panel it was built with.
 */
package com.nortetia.flymeTools.controls;

final class MemoryPanelRefreshTask implements Runnable
{
    final MemoryPanel panel;
    
    MemoryPanelRefreshTask(final MemoryPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public final void run()
    {
        this.panel.refreshMemory();
    }
}
