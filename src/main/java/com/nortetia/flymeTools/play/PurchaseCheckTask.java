/*
 * Runs PaymentManager.verifyPurchase on an AsyncTask worker thread, returning nothing; results
 * arrive through the manager's listener.
 */
package com.nortetia.flymeTools.play;

import android.os.AsyncTask;

final class PurchaseCheckTask extends AsyncTask {
    final PaymentManager manager;

    PurchaseCheckTask(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Called once per checkPurchase; the Integer argument passed by checkPurchase is unused.
        this.manager.verifyPurchase();
        return null;
    }
}
