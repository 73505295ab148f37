/*
 * Tracks whether the signed-in account has paid. It derives a per-account cipher key and writes an
 * encrypted, pipe-separated purchase record to shared preferences, system settings and an external
 * file, and it mirrors that file to remote storage through OssManager. checkPurchase and
 * startQuery run verifyPurchase or queryOrder on background tasks. queryOrder asks BmobPay about
 * an order, and OrderQueryResultListener feeds a paid order back into recordPurchase. Every
 * outcome reaches the PurchaseStatusListener through notifyListener, which posts to the handler
 * created in the constructor.
 */
package com.nortetia.flymeTools.play;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.bmob.pay.tool.BmobPay;
import com.nortetia.util2.AppVerifier;
import com.nortetia.util2.DesCipher;
import com.nortetia.util2.DeviceUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PaymentManager {
    /**
     * Record layout: accountId|flymeAccount|orderId|signature|mode|0|yyyy-MM-dd|price, which gives
     * 8 fields, so index 7 is the last one read.
     */
    public static int requiredFieldCount = 8;
    /**
     * Bounds the account-derived tier to the range 0 to 4.
     */
    private static int hashModulus = 5;
    /**
     * DES key for the record; null when init returned early because an account or device id was
     * missing.
     */
    String signSeed;
    private Handler handler;
    OssManager store;
    private String accountId;
    private Context context;
    String orderId;
    File purchaseFile;
    String flymeAccount;
    /**
     * Stays -1 if init returns early; otherwise it is 0 to 4 and gives the number of md5 rounds
     * used for both the key and the signature.
     */
    int tier = -1;
    /**
     * Key of the record in preferences and system settings; it depends on the device id, the seed
     * and the mode, so any of them changing points it at a different entry.
     */
    private String storageKey;
    PurchaseStatusListener listener;

    /**
     * Both ids must be read before init, because init bails out when either one is empty.
     */
    public PaymentManager(Context context) {
        this.accountId = DeviceUtils.getDeviceId2(context);
        this.flymeAccount = DeviceUtils.getMeizuAccountName(context);
        init(context);
    }

    /**
     * With rounds 0 the raw APK signature is returned unchanged; an empty signature also skips
     * hashing, and any exception yields null, which then fails the signature comparisons.
     */
    private static String deriveSignature(Resources resources, String salt, int rounds, String apkPath) {
        String signature;
        try {
            signature = AppVerifier.getApkSignature(resources, apkPath);
            if (StringUtils.isNotEmpty(signature)) {
                // Each round prepends the salt, e.g. rounds 2 gives md5(salt + md5(salt + sig)).
                for (int i = 0; i < rounds; i++) {
                    signature = StringUtils.md5(salt + signature);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            signature = null;
        }
        return signature;
    }

    void notifyListener(int status, int tier, String message) {
        // Results are delivered on the handler's thread whatever thread verifyPurchase or a query
        // callback runs on.
        this.handler.post(new ResultCallbackRunnable(this, status, tier, message));
    }

    private void init(Context context) {
        this.context = context;
        this.store = OssManager.getInstance(context);
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, typically the main thread.
        this.handler = new Handler();
        BmobPay.init(context, context.getResources().getString(R.string.app_play_id));
        // Without an account name or a device id no file, key or tier is set up, and
        // verifyPurchase later does nothing because purchaseFile is null.
        if (!StringUtils.isNotEmpty(this.accountId) || !StringUtils.isNotEmpty(this.flymeAccount)) {
            Toast.makeText(context, "请登入flyme账号或者开启读取设备信息权限", 1).show();
            return;
        }
        this.purchaseFile = ThemeFiles.getExternalDataFile("files");
        this.purchaseFile.mkdirs();
        // One file per Flyme account, e.g. "files/<account>.dat" under the external data
        // directory.
        this.purchaseFile = new File(this.purchaseFile, this.flymeAccount + ".dat");
        Resources resources = context.getResources();
        String signMd5 = resources.getString(R.string.app_sign_md5);
        this.tier = StringUtils.hashWithSeed(this.flymeAccount, this.flymeAccount.hashCode());
        // Java's % keeps the sign, so a difference of -7 gives -7 % 5 = -2, and abs makes it tier
        // 2, which means two md5 rounds.
        this.tier = Math.abs((this.flymeAccount.hashCode() - this.tier) % hashModulus);
        // The account decides how many hashing rounds derive the cipher key
        String seed = signMd5;
        for (int i = 0; i < this.tier; i++) {
            seed = StringUtils.md5(this.flymeAccount + seed);
        }
        this.signSeed = seed;
        // Adding the mode means each mode value uses a separate storage entry.
        this.storageKey = StringUtils.md5(this.accountId + this.signSeed + "@" + AppVerifier.mode);
    }

    /**
     * Works without an instance, using only what savePurchase wrote: the key name under
     * "app_sign_key" and the account under "flyme_account".
     */
    public static boolean isPurchased(SharedPreferences sharedPreferences, Resources resources, String apkPath) {
        String signKey = sharedPreferences.getString("app_sign_key", null);
        if (signKey == null) {
            return false;
        }
        String storedData = sharedPreferences.getString(signKey, null);
        String signMd5 = resources.getString(R.string.app_sign_md5);
        String account = sharedPreferences.getString("flyme_account", null);
        if (account != null) {
            int mixed = StringUtils.hashWithSeed(account, account.hashCode());
            // Repeats init's tier and seed steps so the same key decrypts the stored record.
            int abs = Math.abs((account.hashCode() - mixed) % hashModulus);
            String seed = signMd5;
            for (int i = 0; i < abs; i++) {
                seed = StringUtils.md5(account + seed);
            }
            if (StringUtils.isNotEmpty(storedData)) {
                String[] split = new DesCipher(seed).decryptString(storedData).split("\\|");
                // The device and order fields are not checked here; only the mode, the "0" flag
                // and the signature count.
                if (split.length >= requiredFieldCount && StringUtils.isEqual("" + AppVerifier.mode, split[4]) && StringUtils.isEqual("0", split[5])) {
                    try {
                        // The signature is rebuilt from the APK at apkPath with the account as
                        // salt and the tier as the round count, just as getSignature does.
                        return StringUtils.isEqual(deriveSignature(resources, account, abs, apkPath), split[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    public static int getAppId() {
        return AppVerifier.mode;
    }

    final void queryOrder(String str) {
        // An order id found in the purchase file takes precedence over the argument.
        String readOrderId = readOrderId();
        if (readOrderId != null) {
            str = readOrderId;
        }
        if (str != null) {
            // The context is cast to Activity, so this manager must have been built with an
            // Activity; when both ids are null no query is sent and the listener hears nothing.
            new BmobPay((Activity) this.context).query(str, new OrderQueryResultListener(this));
        }
    }

    private void savePurchase(String str) {
        // The whole record is encrypted once, and the same ciphertext goes to all three stores.
        String encryptString = new DesCipher(this.signSeed).encryptString(str);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode).edit();
        edit.putString(this.storageKey, encryptString);
        // These two extra keys are what the static isPurchased relies on to find and decrypt the
        // record.
        edit.putString("app_sign_key", this.storageKey);
        edit.putString("flyme_account", this.flymeAccount);
        edit.apply();
        Settings.System.putString(this.context.getContentResolver(), this.storageKey, encryptString);
        // The file copy is the one verifyPurchase prefers and the one uploaded to remote storage.
        ThemeFiles.writeStringToFile(this.purchaseFile, encryptString);
        notifyListener(AppVerifier.mode, this.tier, "已购买");
    }

    /**
     * Returns field 2 of the decrypted file, or null when the file is missing, empty,
     * undecryptable or has fewer than 8 fields; it also caches the id in orderId.
     */
    private String readOrderId() {
        try {
            String readFileToString = ThemeFiles.readFileToString(this.purchaseFile);
            if (StringUtils.isNotEmpty(readFileToString)) {
                String decryptString = new DesCipher(this.signSeed).decryptString(readFileToString);
                if (decryptString != null) {
                    String[] split = decryptString.split("\\|");
                    if (split.length >= requiredFieldCount) {
                        this.orderId = split[2];
                        return this.orderId;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    final String getSignature() {
        // Salted with the account name and hashed tier times, so an isPurchased call for the same
        // account and APK computes the same value.
        return deriveSignature(this.context.getResources(), this.flymeAccount, this.tier, this.context.getPackageResourcePath());
    }

    public final int getTier() {
        return this.tier;
    }

    public final void setListener(PurchaseStatusListener purchaseStatusListener) {
        this.listener = purchaseStatusListener;
    }

    public final void startQuery(String str) {
        // The work runs in QueryOrderTask.doInBackground, off the calling thread.
        new QueryOrderTask(this, str).execute(new Integer[]{0});
    }

    public final void recordPurchase(String orderId, float f, boolean upload) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode);
        // A price of 3.0 or more is recorded directly; below that AppVerifier.verify must pass,
        // otherwise nothing is stored and no status is posted.
        if (f >= 3.0f || AppVerifier.verify(this.context, sharedPreferences)) {
            this.orderId = orderId;
            String signature = getSignature();
            String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // For example, a price of 3.0 is appended as "3.0", and the date uses the device's
            // default time zone.
            savePurchase(this.accountId + "|" + this.flymeAccount + "|" + this.orderId + "|" + signature + "|" + AppVerifier.mode + "|0|" + format + "|" + f);
            // Callers pass false when the record was rebuilt from an order query, and true when a
            // new payment has just completed.
            if (upload) {
                this.store.upload(OssManager.appFolder, this.flymeAccount, this.purchaseFile);
            }
        }
    }

    public final void checkPurchase() {
        // verifyPurchase does file, network and preference work, so it runs on a background task.
        new PurchaseCheckTask(this).execute(new Integer[]{0});
    }

    public final void verifyPurchase() {
        if (this.purchaseFile != null && StringUtils.isNotEmpty(this.flymeAccount)) {
            // First step: when only a local file exists, it is pushed to remote storage so that
            // another install of the same account can download it.
            if (this.purchaseFile.exists() && !this.store.doesObjectExist(OssManager.appFolder, this.flymeAccount) && this.purchaseFile.exists()) {
                try {
                    String[] split = ThemeFiles.readFileToString(this.purchaseFile).split("\\|");
                    // The file's raw contents are split here, without decryption, and the upload
                    // needs field 0 to equal this device's id.
                    if (split.length >= requiredFieldCount && StringUtils.isEqual(this.accountId, split[0])) {
                        this.store.upload(OssManager.appFolder, this.flymeAccount, this.purchaseFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Without a listener the rest is skipped, so call setListener before checkPurchase.
            if (StringUtils.isNotEmpty(this.signSeed) && this.listener != null) {
                String string = this.context.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode).getString(this.storageKey, null);
                if (StringUtils.isEmpty(string)) {
                    // Settings.System serves as a fallback when the preference entry has been
                    // cleared.
                    string = Settings.System.getString(this.context.getContentResolver(), this.storageKey);
                }
                String stored = string;
                // If the purchase file exists, its contents replace whatever came from preferences
                // or settings.
                if (this.purchaseFile.exists()) {
                    try {
                        stored = ThemeFiles.readFileToString(this.purchaseFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An empty record triggers the remote download below; a non-empty one that fails
                // decryption or checks goes straight to "not purchased".
                if (StringUtils.isNotEmpty(stored)) {
                    String decryptString = new DesCipher(this.signSeed).decryptString(stored);
                    if (decryptString != null) {
                        String[] fields = decryptString.split("\\|");
                        if (fields.length >= requiredFieldCount) {
                            this.orderId = fields[2];
                            // Unlike OrderQueryResultListener, this check also requires the device
                            // id in field 0 to match.
                            if (this.orderId != null
                                    && StringUtils.isEqual(this.accountId, fields[0])
                                    && StringUtils.isEqual(this.flymeAccount, fields[1])
                                    && StringUtils.isEqual(getSignature(), fields[3])
                                    && StringUtils.isEqual("" + AppVerifier.mode, fields[4])
                                    && StringUtils.isEqual("0", fields[5])) {
                                notifyListener(AppVerifier.mode, this.tier, "已购买");
                                // Rewriting the validated record restores any of the three stores
                                // that had been cleared.
                                savePurchase(decryptString);
                                return;
                            }
                        }
                    }
                } else {
                    // Only a file that the download actually creates leads to a server query;
                    // queryOrder then reads the order id from it.
                    this.store.downloadFile(OssManager.appFolder, this.flymeAccount, this.purchaseFile);
                    if (this.purchaseFile.exists()) {
                        queryOrder((String) null);
                        return;
                    }
                }
                // Reached when validation fails or no remote copy could be fetched.
                notifyListener(0, 0, "未购买");
            }
        }
    }
}
