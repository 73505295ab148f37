/*
 * Receives purchase results posted by PaymentManager.
 */
package com.nortetia.flymeTools.play;

public interface PurchaseStatusListener {
    /**
     * status is AppVerifier.mode when purchased and 0 otherwise; tier is the manager's tier, or 0
     * when not purchased.
     */
    void onStatusChanged(int status, int tier);
}
