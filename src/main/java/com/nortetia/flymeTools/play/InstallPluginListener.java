/*
 * Installs the payment plugin APK bundled in the app's assets when the user picks "install" in
 * PayCallback's dialog.
 */
package com.nortetia.flymeTools.play;

import android.content.DialogInterface;

final class InstallPluginListener implements DialogInterface.OnClickListener {
    final PayCallback callback;

    InstallPluginListener(PayCallback payCallback) {
        this.callback = payCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The asset name has to match the file packed into the APK's assets.
        this.callback.activity.installAssetApk("BmobPayPlugin.apk");
    }
}
