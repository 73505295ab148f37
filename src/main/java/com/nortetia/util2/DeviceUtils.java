/*
 * Reads device identity data from system services: the telephony device ID and the name of the
 * first account of one account type. Both methods catch every failure, such as a missing
 * permission or an absent service, and return null.
 */
package com.nortetia.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            // A missing TELEPHONY_SERVICE or a denied phone-state permission ends in the catch
            // below, so the caller receives null.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取魅族账户
     *
     * @return the name of the first "com.meizu.account" account, or null
     */
    public static String getMeizuAccountName(Context mContext) {
        String name = null;
        try {
            Account[] accounts = AccountManager.get(mContext).getAccounts();
            for (Account account : accounts) {
                // The loop stops at the first matching account, so any later accounts of the same
                // type are never seen.
                if (account.type.equals("com.meizu.account")) {
                    name = account.name;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return name;
    }
}
