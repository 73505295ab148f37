/*
 * Opens the activity's orientation popup; this listener is attached only where that popup is
 * created, so rotationMenu is set.
 */
package com.nortetia.flymeTools.base;

import android.view.View;

final class ShowPopupListener implements View.OnClickListener {
    final BgSettingActivity activity;

    ShowPopupListener(BgSettingActivity activity){
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.rotationMenu.show();
    }
}
