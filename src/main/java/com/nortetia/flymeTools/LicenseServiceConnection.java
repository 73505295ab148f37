/*
 * Binding callback for the licensing service. On connect it wraps the binder as an
 * ILicensingService on the activity and posts a LicenseCheckTask through a Handler on the current
 * thread, so the check runs after this callback returns. On disconnect it clears that reference.
 */
package com.nortetia.flymeTools;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.meizu.mstore.license.ILicensingService;

final class LicenseServiceConnection implements ServiceConnection {
	final MainActivity activity;

	LicenseServiceConnection(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		this.activity.licensingService = ILicensingService.Stub.asInterface(iBinder);
		new Handler().post(new LicenseCheckTask(this));
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		this.activity.licensingService = null;
	}
}
