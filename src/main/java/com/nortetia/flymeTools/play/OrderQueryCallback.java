/*
 * Handles the BmobPay answer about the activity's current order and turns a successful answer into
 * a stored, uploaded purchase record.
 */
package com.nortetia.flymeTools.play;

import com.bmob.pay.tool.OrderQueryListener;

final class OrderQueryCallback implements OrderQueryListener {
    final AliPlayActivity activity;

    OrderQueryCallback(AliPlayActivity aliPlayActivity) {
        this.activity = aliPlayActivity;
    }

    /**
     * A failed query leaves the cache file and stored records unchanged.
     */
    @Override
    public final void fail(int i, String str) {
    }

    @Override
    public final void succeed(String str) {
        // Any answer other than exactly "SUCCESS" is ignored.
        if (str.equals("SUCCESS")) {
            // A price of 3.0 passes recordPurchase's price check without AppVerifier.verify, and
            // true uploads the new record to remote storage.
            this.activity.payHelper.recordPurchase(this.activity.orderInfo, 3.0f, true);
            // Clears the list of pending order ids that PayCallback.orderId keeps appending to.
            this.activity.purchaseCacheFile.delete();
        }
    }
}
