/* Stand-in for the Bmob Pay SDK (a billing service that cannot be had here): a payment's answer. */
package com.bmob.pay.tool;

public interface PayListener {
	void succeed();

	void fail(int code, String reason);

	void orderId(String orderId);

	void unknow();
}
