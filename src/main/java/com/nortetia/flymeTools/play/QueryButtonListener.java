/*
 * On click, calls AliPlayActivity.startWxPay, not a query, once the activity's payListener is set.
 */
package com.nortetia.flymeTools.play;

import android.view.View;

final class QueryButtonListener implements View.OnClickListener {
    final AliPlayActivity activity;

    QueryButtonListener(AliPlayActivity aliPlayActivity) {
        this.activity = aliPlayActivity;
    }

    @Override
    public final void onClick(View view) {
        // Clicks made before payListener is assigned are ignored.
        if (this.activity.payListener != null) {
            AliPlayActivity.startWxPay(this.activity);
        }
    }
}
