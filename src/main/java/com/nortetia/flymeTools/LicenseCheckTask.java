/*
 * Queries the bound licensing service for this package, stores the outcome in MainActivity's
 * static licenseCode, licenseType and licensed fields, and shows it in licenseStatusView. The
 * result is written to a Parcel kept on the activity and read back from the start, and
 * StartInstallClickListener rereads that same parcel later. The task runs after
 * LicenseServiceConnection connects, and it always unbinds licenseConnection at the end, including
 * after a RemoteException.
 */
package com.nortetia.flymeTools;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.meizu.mstore.license.LicenseCheckHelper;
import com.meizu.mstore.license.LicenseResult;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.ActivationUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class LicenseCheckTask implements Runnable {
	final LicenseServiceConnection connection;

	LicenseCheckTask(LicenseServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		this.connection.activity.licenseStatusView.setVisibility(View.VISIBLE);
		String packageName = this.connection.activity.getApplication().getPackageName();
		try {
			LicenseResult licenseResult = this.connection.activity.licensingService.a(packageName);
			this.connection.activity.licenseParcel = Parcel.obtain();
			licenseResult.writeToParcel(this.connection.activity.licenseParcel, 0);
			// Rewinds the parcel so that the reads below start at the first int written.
			this.connection.activity.licenseParcel.setDataPosition(0);
			MainActivity.licenseCode = licenseResult.a();
			// The parcel's first int overwrites the value from a(), so licenseCode always reflects
			// the parceled data; the second int later sets licenseType the same way.
			MainActivity.licenseCode = this.connection.activity.licenseParcel.readInt();
			if (MainActivity.licenseCode == 1) {
				// verify is the result of LicenseCheckHelper.a applied to the fixed string
				// constant and the result; both licensed branches below require it to be true.
				boolean verify = LicenseCheckHelper.a("MIGfMA0GCSdGHQt7XSQTBEBAK9GGVEXGbKFUwMCU3dGsT1lsW3KodssiuchPMsmTXYepbAhjxMKI2CwLKDHG8vFaj1MRQ5KbYWyZsVPrnI5nDGftLv4OHChwiaytGzNnrxqgG1ZuTOXuYOrMG3Fccw4WDvoQlv7b3S/j+Dt1Fzcwaf14PYH3CwBif6uCQLNl+NC6KLcW8BtGKf+OiyKPKLPC", licenseResult);
				MainActivity.licenseType = licenseResult.b();
				MainActivity.licenseType = this.connection.activity.licenseParcel.readInt();
				if (verify && MainActivity.licenseType == 1) {
					MainActivity.licensed = true;
					this.connection.activity.licenseStatusView.setVisibility(View.GONE);
					SharedPreferences preference = this.connection.activity.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode);
					ActivationUtil.checkDevice(this.connection.activity,preference, false) ;
				} else if (verify && MainActivity.licenseType == 0) {
					Calendar expire = licenseResult.e();
					// Whole days since the Calendar from e(), in truncated 86400000 ms units,
					// subtracted from 2: 0 days gives 2, 1 day gives 1, and 2 or more days give 0
					// or less, which falls through to the expired branch.
					int remainDays = 2 - (int) ((Calendar.getInstance().getTimeInMillis() - expire.getTimeInMillis()) / 86400000);
					if (remainDays > 0) {
						Date expireDate = expire.getTime();
						// The token is the MD5 of that Calendar's day formatted as yyyy-MM-dd plus
						// the fixed string constant, so it changes only when that day changes.
						String expireString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expireDate) + "MIGfMA0GCSdGHQt7XSQTBEBAK9GGVEXGbKFUwMCU3dGsT1lsW3KodssiuchPMsmTXYepbAhjxMKI2CwLKDHG8vFaj1MRQ5KbYWyZsVPrnI5nDGftLv4OHChwiaytGzNnrxqgG1ZuTOXuYOrMG3Fccw4WDvoQlv7b3S/j+Dt1Fzcwaf14PYH3CwBif6uCQLNl+NC6KLcW8BtGKf+OiyKPKLPC";
						expireString = StringUtils.md5(expireString);
						SharedPreferences preference = this.connection.activity.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX,
								ThemeFiles.prefsMode);
						// When nothing is stored, the default is the new token itself, so the
						// first run matches and saves it. Later runs match only while the token
						// stays the same; removing the key, as AboutTapListener does, starts this
						// over.
						String purchaedDate =preference.getString("purchase_start_key" , expireString) ;
						if(StringUtils.isEqual(expireString ,  purchaedDate)) {
							MainActivity.licensed = true;
							this.connection.activity.licenseStatusView.setText("试用版本,未过期,剩余天数" + remainDays + "天");
							SharedPreferences.Editor editor = preference.edit();
							editor.putString("purchase_start_key" , expireString) ;
							editor.apply();
						}
						else{
							MainActivity.licensed = false;
							this.connection.activity.onLicenseInvalid();
							this.connection.activity.licenseStatusView.setText("试用版本,已过期");
						}
					} else {
						MainActivity.licensed = false;
						this.connection.activity.onLicenseInvalid();
						this.connection.activity.licenseStatusView.setText("试用版本,已过期");
					}
				} else {
					MainActivity.licensed = false;
					this.connection.activity.onLicenseInvalid();
					this.connection.activity.licenseStatusView.setText("未授权版本，请购买后使用");
				}
			} else {
				this.connection.activity.onLicenseInvalid();
				MainActivity.licensed = false;
				this.connection.activity.licenseStatusView.setText("未授权版本，请购买后使用");
				if (licenseResult.a() == -2) {
					Log.d("未授权版本，请购买后使用", "不存在与应用对应的license文件");
				} else {
					Log.d("未授权版本，请购买后使用", "license文件无效");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		this.connection.activity.unbindService(this.connection.activity.licenseConnection);
	}
}
