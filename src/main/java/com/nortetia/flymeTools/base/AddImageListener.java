/*
 * Click handler for the add-image button that asks the owning background activity to open the
 * image picker.
 */
package com.nortetia.flymeTools.base;

import android.view.View;

final class AddImageListener implements View.OnClickListener {
    final BgSettingActivity activity;

    AddImageListener(BgSettingActivity activity){
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.pickImage();
    }
}
