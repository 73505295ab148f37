/*
 * Checks verification tokens kept in preferences. A salt is made once by hashing signatureHashA.
 * An MD5 of either the device ID or a Meizu account name, joined with "|" and that salt, is then
 * compared with the stored value. The device-based hash is tried first against the key
 * signatureHashA, and the account-based hash only when that fails, against signatureHashB.
 */
package com.nortetia.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

final class SignatureChecker {
   private String hashKey;

   private SignatureChecker() {
      this.hashKey = StringUtils.md5(AppVerifier.signatureHashA);
   }

   /**
    * The byte argument only selects this package-visible constructor, and its value is ignored.
    */
   SignatureChecker(byte unused) {
      this();
   }

   private String getAccountHash(Context context) {
      try {
         for(Account account : AccountManager.get(context).getAccounts()) {
            if(account.type.equals("com.meizu.account")) {
               Log.d("AppSignUtil", "com.meizu.account");
               // Only the first account of that type is used, and without one the method returns
               // null.
               return StringUtils.md5(account.name + "|" + this.hashKey);
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return null;
   }

   private String getDeviceIdHash(Context context) {
      String hash = null;

      Throwable error;
      failed: {
         try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            StringBuilder builder = new StringBuilder();
            // Reading the device ID needs phone-state permission. A thrown SecurityException is
            // caught below and leaves the hash null, while a null ID is appended as the text
            // "null".
            String deviceId = telephonyManager.getDeviceId();
            builder.append(deviceId);
            builder.append("|");
            builder.append(this.hashKey);
            hash = StringUtils.md5(builder.toString());
         } catch (Throwable e) {
            error = e;
            break failed;
         }

         return hash;
      }

      error.printStackTrace();
      return hash;
   }

   public final boolean verify(Context context, SharedPreferences preferences) {
      // With a null context, no hash is computed and the result only says whether any value is
      // stored under signatureHashB.
      return context != null?(StringUtils.isEqual(this.getDeviceIdHash(context), preferences.getString(AppVerifier.signatureHashA, null))?true:StringUtils.isEqual(this.getAccountHash(context), preferences.getString(AppVerifier.signatureHashB, null))):preferences.getString(AppVerifier.signatureHashB, null) != null;
   }
}
