/*
 * Shows a purchase page loaded from a bundled HTML asset and offers two BmobPay payment routes,
 * priced by whether the account is a test account. onCreate builds accountKey from the Meizu
 * account name and device id and names the order cache file after its MD5. BmobPay is initialised
 * and the button listeners attached only when at least one of the two values is non-empty;
 * otherwise all three buttons are disabled. PaymentManager reports purchase state through
 * onStatusChanged, which disables the pay buttons once the matching app id and tier are bought.
 * Each time the window regains focus, every order id in the cache file is queried again.
 */
package com.nortetia.flymeTools.play;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.bmob.pay.tool.BmobPay;
import com.bmob.pay.tool.PayListener;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseActivity;
import com.nortetia.util2.DeviceUtils;
import com.nortetia.lib.utils.NetworkUtils;
import com.nortetia.util2.PackageUtils;
import com.nortetia.lib.utils.PayUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AliPlayActivity extends BaseActivity implements PurchaseStatusListener {

    PaymentManager payHelper;
    String productName;
    float price;
    Handler handler;
    PayListener payListener;

    String accountKey;

    File purchaseCacheFile;

    String orderInfo;

    /**
     * Checks the network first; offline, only a toast is shown and no payment starts. Online, the
     * price is chosen on each call (0.01 for a test account, 3.0 otherwise), and the call uses the
     * productName, accountKey and payListener set in onCreate.
     */
    static void startAliPay(AliPlayActivity activity) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // 测试账号只支付 0.01
            activity.price = PayUtils.isTestAccount(activity,
                    activity.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode)) ? 0.01F
                    : 3.0F;
            new BmobPay(activity).pay(activity.price, activity.productName, activity.accountKey, activity.payListener);
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as startAliPay, but the payment goes through payByWX.
     */
    static void startWxPay(AliPlayActivity activity) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // 测试账号只支付 0.01
            activity.price = PayUtils.isTestAccount(activity,
                    activity.getSharedPreferences(ThemeFiles.appDir + PreferenceKeys.PREFERENCES_SUFFIX, ThemeFiles.prefsMode)) ? 0.01F
                    : 3.0F;
            new BmobPay(activity).payByWX(activity.price, activity.productName, activity.accountKey, activity.payListener);
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onStatusChanged(int appId, int tier) {
        // Only a report for this app's id and the tier payHelper holds counts as bought; both pay
        // buttons are then disabled so another purchase cannot be started.
        if (appId == PaymentManager.getAppId() && tier == payHelper.getTier()) {
            ((Button) findViewById(R.id.ali_play)).setEnabled(false);
            ((Button) findViewById(R.id.wx_play)).setEnabled(false);
            Toast.makeText(this, R.string.is_buy, Toast.LENGTH_LONG).show();
        }
    }

    // 查询缓存文件中保存的订单
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hasFocus is true on every return to this window, so cached orders are queried again
        // after the user comes back from another screen.
        if (hasFocus && purchaseCacheFile.exists()) {
            try {
                String data = ThemeFiles.readFileToString(purchaseCacheFile);

                // The bar is escaped because split takes a regular expression. A file holding a|b
                // queries two orders, each with its own BmobPay and OrderQueryCallback.
                for (String order : data.split("\\|")) {
                    BmobPay payHelper = new BmobPay(this);
                    payHelper.query(order, new OrderQueryCallback(this));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the named asset into the external update folder, then asks PackageUtils to install
     * the copy; any failure is shown as a toast with the exception message.
     */
    final void installAssetApk(String name) {
        try {

            InputStream open = getAssets().open(name);

            File folder = ThemeFiles.getExternalDataFile("update");

            // The folder is created first, so copyToFile has a parent directory to write into.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, name);

            ThemeFiles.copyToFile(open, file);

            PackageUtils.installApk(this, file);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ali_play);

        setTitle(R.string.tab_buy);

        WebView webView = (WebView) findViewById(R.id.webview);

        webView.loadUrl("file:///android_asset/buy.html");

        // checkPurchase is issued right after the listener is set, so its outcome can reach
        // onStatusChanged.
        payHelper = new PaymentManager(this);
        payHelper.setListener(this);
        payHelper.checkPurchase();

        String deviceId = DeviceUtils.getDeviceId2(this);
        String meizuAccountName = DeviceUtils.getMeizuAccountName(this);

        handler = new Handler();

        // String concatenation turns a null part into the text null, so the key itself is never
        // null. Its MD5 names the per-account order cache file.
        accountKey = meizuAccountName + "" + deviceId;

        purchaseCacheFile = new File(getCacheDir(), StringUtils.md5(accountKey) + "");

        // With both values empty, all three buttons are disabled and BmobPay init, productName and
        // payListener are left unset.
        if (StringUtils.isEmpty(deviceId) && StringUtils.isEmpty(meizuAccountName)) {
            ((Button) findViewById(R.id.ali_play)).setEnabled(false);
            ((Button) findViewById(R.id.activation)).setEnabled(false);
            ((Button) findViewById(R.id.wx_play)).setEnabled(false);
            Toast.makeText(this, R.string.no_account, Toast.LENGTH_LONG).show();
        } else {
            productName = getResources().getString(R.string.app_name_ext);

            // BmobPay is initialised before any button listener is attached, so no pay call can
            // run ahead of it.
            BmobPay.init(this, getResources().getString(R.string.app_play_id));

            Button button = (Button) this.findViewById(R.id.ali_play);

            payListener = new PayCallback(AliPlayActivity.this);

            button.setOnClickListener(new PayButtonListener(AliPlayActivity.this));

            ((Button) findViewById(R.id.wx_play)).setOnClickListener(
                    new QueryButtonListener(this));

            final Button activationButton = (Button) this.findViewById(R.id.activation);

            // The activation button is null-checked, unlike the other two buttons.
            if (activationButton != null){
                activationButton.setOnClickListener(new CopyOrderListener(this));
            }

        }
    }

}
