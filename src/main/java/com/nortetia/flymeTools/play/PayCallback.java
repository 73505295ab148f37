/*
 * Receives BmobPay payment events for an AliPlayActivity and drives the next step. A success
 * records the purchase at the activity's price. Each new order id is appended to a cache file. An
 * unknown outcome schedules a status query one second later. A failure with code -3 opens a dialog
 * that offers installing the bundled plugin or switching to Alipay.
 */
package com.nortetia.flymeTools.play;

import android.app.AlertDialog;
import android.widget.Toast;

import com.bmob.pay.tool.PayListener;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.R;

import java.io.IOException;

final class PayCallback implements PayListener {
    final AliPlayActivity activity;

    PayCallback(AliPlayActivity aliPlayActivity) {
        this.activity = aliPlayActivity;
    }

    @Override
    public final void succeed() {
        // true uploads the saved purchase file to remote storage after it is written.
        this.activity.payHelper.recordPurchase(this.activity.orderInfo, this.activity.price, true);
    }

    @Override
    public final void fail(int i, String str) {
        // Code -3 gets the plugin dialog; every other failure code only shows a short toast with
        // the code and message.
        if (i == -3) {
            new AlertDialog.Builder(this.activity).setMessage("监测到你尚未安装支付插件,无法进行微信支付,请选择安装插件(已打包在本地,无流量消耗)还是用支付宝支付").setPositiveButton("安装", new InstallPluginListener(this)).setNegativeButton("支付宝支付", new AlipayButtonListener(this)).create().show();
            return;
        }
        Toast.makeText(this.activity, "错误码：" + i + ",信息：" + str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void orderId(String str) {
        // Stored on the activity so that DelayedRetry and OrderQueryCallback query this same order
        // later.
        this.activity.orderInfo = str;
        String orders = "";
        // A missing file, or one that cannot be read, leaves orders empty, so the cache restarts
        // with just the new id.
        if (this.activity.purchaseCacheFile.exists()) {
            try {
                orders = ThemeFiles.readFileToString(this.activity.purchaseCacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(orders)) {
            // Ids are kept as one '|'-separated line, e.g. "A1" then "A1|B2" after a second order.
            orders = orders + "|" + this.activity.orderInfo;
        } else {
            orders = this.activity.orderInfo;
        }
        ThemeFiles.writeStringToFile(this.activity.purchaseCacheFile, orders);
    }

    @Override
    public final void unknow() {
        Toast.makeText(this.activity, R.string.unknow_error, 1).show();
        // The 1000 ms delay is measured on the activity's handler, so the query starts on that
        // handler's thread.
        this.activity.handler.postDelayed(new DelayedRetry(this), 1000);
    }
}
