/*
 * Starts the Alipay payment flow when clicked, but only after the activity's payListener has been
 * set.
 */
package com.nortetia.flymeTools.play;

import android.view.View;

final class PayButtonListener implements View.OnClickListener {
    final AliPlayActivity activity;

    PayButtonListener(AliPlayActivity aliPlayActivity) {
        this.activity = aliPlayActivity;
    }

    @Override
    public final void onClick(View view) {
        // A click before payListener exists does nothing.
        if (this.activity.payListener != null) {
            AliPlayActivity.startAliPay(this.activity);
        }
    }
}
