/*
 * Stand-in for the Meizu App Store licence SDK (a licence server that is not here), kept under
 * the letters the code calls it by. The store's service cannot be had, so this one ALWAYS
 * REFUSES: every check answers -2, no licence file for the package.
 */
package com.meizu.mstore.license;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
	LicenseResult a(String packageName) throws RemoteException;

	abstract class Stub {
		public static ILicensingService asInterface(IBinder binder) {
			return new ILicensingService() {
				@Override
				public LicenseResult a(String packageName) {
					return new LicenseResult(-2, 0, System.currentTimeMillis());
				}

				@Override
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
