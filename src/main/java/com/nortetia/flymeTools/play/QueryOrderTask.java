/*
 * Runs an order query on an AsyncTask worker thread. A purchase file that is missing locally is
 * first fetched from remote storage, and the order id written in the file is preferred to the one
 * passed in. Results come back through OrderQueryResultListener.
 */
package com.nortetia.flymeTools.play;

import android.os.AsyncTask;

final class QueryOrderTask extends AsyncTask {
    final String orderId;
    final PaymentManager manager;

    QueryOrderTask(PaymentManager paymentManager, String str) {
        this.manager = paymentManager;
        this.orderId = str;
    }

    private String queryInBackground() {
        // With a local file present, queryOrder reads the file's order id anyway and uses it in
        // place of orderId when one is found.
        if (this.manager.purchaseFile.exists()) {
            try {
                this.manager.queryOrder(this.orderId);
            } catch (Throwable th) {
                // Throwable is caught so that a failed query, including one caused by a null
                // purchaseFile, does not crash the worker thread.
                th.printStackTrace();
            }
        } else {
            this.manager.store.downloadFile(OssManager.appFolder, this.manager.flymeAccount, this.manager.purchaseFile);
            if (this.manager.purchaseFile.exists()) {
                // Passing null makes queryOrder use only the downloaded file's order id.
                this.manager.queryOrder((String) null);
            } else {
                // With no local or remote file, the id given to startQuery is the only one
                // available.
                this.manager.queryOrder(this.orderId);
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return queryInBackground();
    }
}
