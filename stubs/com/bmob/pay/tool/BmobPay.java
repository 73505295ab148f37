/*
 * Stand-in for the Bmob Pay SDK (a billing service that cannot be had here). It ANSWERS UNPAID:
 * Alipay payments fail, WeChat payments answer -3 (the pay plugin is missing), order queries fail.
 * Only a test's own call to setPaidForTest makes it report a payment and a paid order. Answers
 * come on the main thread, as the SDK's do.
 */
package com.bmob.pay.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BmobPay {
	private static boolean paid = false;
	private static int orders = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BmobPay(Activity activity) {
	}

	public static void init(Context context, String appKey) {
	}

	/** For tests only: whether payments and queries answer paid. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	private void answer(final PayListener listener, final int unpaidCode, final String unpaidReason) {
		final String orderId = "standin-" + (++orders);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.orderId(orderId);
				if (paid) {
					listener.succeed();
				} else {
					listener.fail(unpaidCode, unpaidReason);
				}
			}
		});
	}

	public void pay(double price, String goodsName, String goodsBody, PayListener listener) {
		answer(listener, -1, "not paid");
	}

	public void payByWX(double price, String goodsName, String goodsBody, PayListener listener) {
		answer(listener, -3, "pay plugin not installed");
	}

	public void query(String orderId, final OrderQueryListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.succeed("SUCCESS");
				} else {
					listener.fail(-1, "no paid order");
				}
			}
		});
	}
}
