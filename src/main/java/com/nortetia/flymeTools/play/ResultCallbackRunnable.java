/*
 * Delivers one purchase result to the manager's listener on the handler thread.
 */
package com.nortetia.flymeTools.play;

final class ResultCallbackRunnable implements Runnable {
    final PaymentManager manager;
    /**
     * Kept but never passed on; the listener only receives status and tier.
     */
    final String message;
    final int status;
    final int tier;

    ResultCallbackRunnable(PaymentManager paymentManager, int status, int tier, String message) {
        this.manager = paymentManager;
        this.status = status;
        this.tier = tier;
        this.message = message;
    }

    @Override
    public final void run() {
        // The listener is read at run time, so one set or cleared after posting is the one that
        // applies.
        if (this.manager.listener != null) {
            this.manager.listener.onStatusChanged(this.status, this.tier);
        }
    }
}
