/*
 * Ties stored activation data to the current device. The device ID and the first account name of a
 * fixed type are each hashed together with SIGN_MD5. The hashes are written to, or compared with,
 * a SharedPreferences store under the two sign keys from ActivationUtil. write must have stored
 * values before isSign can succeed when given a context.
 */
package com.nortetia.xposed.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nortetia.util2.StringUtils;

class DeviceCheck {
    /**
     * Computed once per instance from ActivationUtil.app_sign_device and appended to every hashed
     * input.
     */
    private String SIGN_MD5 = StringUtils.md5(ActivationUtil.app_sign_device);

    /**
     * Returns the md5 of "name|SIGN_MD5" for the first account of the checked type. It returns
     * null when no such account exists or when the account lookup throws.
     */
    private String getAccountMd5(Context context) {
        try {
            AccountManager manager = AccountManager.get(context);
            for (Account account : manager.getAccounts()) {
                if (account.type.equals("com.meizu.account")) {
                    Log.d("ActivationUtil", "com.meizu.account:" + account.name);
                    return StringUtils.md5(account.name + "|" + this.SIGN_MD5);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private String getDeviceMd5(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            // "phone" is the TELEPHONY_SERVICE name. Any failure, such as a missing service or
            // refused access to getDeviceId, is caught and returns null.
            return StringUtils.md5(tm.getDeviceId() + "|" + this.SIGN_MD5);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * With a context, either matching hash is enough, and the account hash is compared only when
     * the device hash differs. Without a context nothing is recomputed, and the result only
     * reports whether both keys hold stored values.
     */
    public boolean isSign(Context context, SharedPreferences runtime) {
        boolean z = true;
        if (context != null) {
            if (!StringUtils.isEqual(getDeviceMd5(context), runtime.getString(ActivationUtil.app_sign_device, null))) {
                if (!StringUtils.isEqual(getAccountMd5(context), runtime.getString(ActivationUtil.app_sign_account, null))) {
                    z = false;
                }
            }
            return z;
        } else if (runtime.getString(ActivationUtil.app_sign_device, null) == null || runtime.getString(ActivationUtil.app_sign_account, null) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores whichever hashes could be computed and skips null ones, so a previously stored value
     * is kept for a hash that is now missing. Returns false without writing when both are empty or
     * null. apply() saves asynchronously.
     */
    public boolean write(Context context, SharedPreferences runtime) {
        String deviceSign = getDeviceMd5(context);
        String accountSign = getAccountMd5(context);
        if (StringUtils.isNotEmpty(deviceSign) || StringUtils.isNotEmpty(accountSign)) {
            SharedPreferences.Editor editor = runtime.edit();
            if (deviceSign != null) {
                editor.putString(ActivationUtil.app_sign_device, deviceSign);
            }
            if (accountSign != null) {
                editor.putString(ActivationUtil.app_sign_account, accountSign);
            }
            editor.apply();
            return true;
        }
        return false;
    }
}
