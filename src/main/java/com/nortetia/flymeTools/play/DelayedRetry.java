/*
 * Re-runs the order status query for the activity's current order after a delay.
 */
package com.nortetia.flymeTools.play;

final class DelayedRetry implements Runnable {
    final PayCallback callback;

    DelayedRetry(PayCallback payCallback) {
        this.callback = payCallback;
    }

    @Override
    public final void run() {
        // orderInfo is read when the task runs, not when it is posted, so an id set in between is
        // the one queried.
        this.callback.activity.payHelper.startQuery(this.callback.activity.orderInfo);
    }
}
