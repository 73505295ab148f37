/*
 * Opens InstallActivity from the main screen, but only on devices newer than KitKat. It first
 * rereads the license code and type from licenseParcel, which LicenseCheckTask must already have
 * filled.
 */
package com.nortetia.flymeTools;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.nortetia.xposed.utils.ActivationUtil;

final class StartInstallClickListener implements View.OnClickListener {
	final MainActivity activity;

	StartInstallClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			this.activity.licenseParcel.setDataPosition(0);
			MainActivity.licenseCode = this.activity.licenseParcel.readInt();
			MainActivity.licenseType = this.activity.licenseParcel.readInt();
			// Entry needs both the licensed flag and a parcel code of 1, or a device accepted by
			// ActivationUtil.isMyPhone; otherwise the must_buy message is shown.
			if ((MainActivity.licensed && MainActivity.licenseCode == 1) || ActivationUtil.isMyPhone(this.activity)) {
				Intent intent = new Intent(this.activity, InstallActivity.class);
				this.activity.startActivity(intent);
			} else {
				Toast.makeText(this.activity, R.string.must_buy, Toast.LENGTH_LONG).show();
			}
		}
	}
}
