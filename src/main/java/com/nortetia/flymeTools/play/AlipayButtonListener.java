/*
 * Starts the Alipay payment flow for the activity held by a PayCallback when the user taps the
 * dialog's Alipay button.
 */
package com.nortetia.flymeTools.play;

import android.content.DialogInterface;

/**
 * Created only by PayCallback.fail, which offers this button as the alternative to installing the
 * payment plugin.
 */
final class AlipayButtonListener implements DialogInterface.OnClickListener {
    final PayCallback callback;

    AlipayButtonListener(PayCallback payCallback) {
        this.callback = payCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AliPlayActivity.startAliPay(this.callback.activity);
    }
}
