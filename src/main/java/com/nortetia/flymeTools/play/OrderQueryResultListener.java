/*
 * Receives BmobPay's answer for a queried order and, when the order is paid, checks it against the
 * local purchase file before reporting the account as purchased. The file is decrypted with the
 * manager's signSeed and must split into at least requiredFieldCount pipe-separated fields. Fields
 * 1, 3, 4 and 5 are compared with the account name, the derived signature, AppVerifier.mode and
 * "0". Every other path, including a query failure or an IOException, ends with notifyListener(0,
 * 0, ...).
 */
package com.nortetia.flymeTools.play;

import com.bmob.pay.tool.OrderQueryListener;
import com.nortetia.util2.AppVerifier;
import com.nortetia.util2.DesCipher;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;

import java.io.IOException;

final class OrderQueryResultListener implements OrderQueryListener {
    final PaymentManager manager;

    OrderQueryResultListener(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override
    public final void succeed(String str) {
        try {
            if ("SUCCESS".equals(str)) {
                String readFileToString = ThemeFiles.readFileToString(this.manager.purchaseFile);
                if (StringUtils.isNotEmpty(readFileToString)) {
                    String decryptString = new DesCipher(this.manager.signSeed).decryptString(readFileToString);
                    if (decryptString != null) {
                        String[] split = decryptString.split("\\|");
                        // For example, a record "dev|acct|ord|sig|mode|0|date|3.0" splits into 8
                        // fields, so indices 2 to 7 exist.
                        if (split.length >= PaymentManager.requiredFieldCount) {
                            // The order id is stored on the manager before the checks run, so it
                            // stays set even when a later check fails.
                            this.manager.orderId = split[2];
                            if (this.manager.orderId != null
                                    && StringUtils.isEqual(this.manager.flymeAccount, split[1])
                                    && StringUtils.isEqual(this.manager.getSignature(), split[3])
                                    && StringUtils.isEqual("" + AppVerifier.mode, split[4])
                                    && StringUtils.isEqual("0", split[5])) {
                                // Reports purchased before rewriting the record; recordPurchase's
                                // savePurchase then posts the same status again.
                                this.manager.notifyListener(AppVerifier.mode, this.manager.tier, "已购买");
                                try {
                                    // Field 7 holds the price written by recordPurchase, so
                                    // re-recording keeps the original amount; false means no
                                    // upload.
                                    this.manager.recordPurchase(this.manager.orderId, Float.parseFloat(split[7]), false);
                                    return;
                                } catch (Throwable th) {
                                    PaymentManager paymentManager = this.manager;
                                    // If the price does not parse, 0.1 is used, which is below
                                    // 3.0, so recordPurchase then stores only if
                                    // AppVerifier.verify passes.
                                    paymentManager.recordPurchase(paymentManager.orderId, 0.1f, false);
                                    th.printStackTrace();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on every path that did not return early above.
        this.manager.notifyListener(0, 0, "未购买");
    }

    @Override
    public final void fail(int i, String str) {
        this.manager.notifyListener(0, 0, "未购买");
    }
}
