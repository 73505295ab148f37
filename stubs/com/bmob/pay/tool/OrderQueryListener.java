/* Stand-in for the Bmob Pay SDK (a billing service that cannot be had here): an order query's answer. */
package com.bmob.pay.tool;

public interface OrderQueryListener {
	void succeed(String status);

	void fail(int code, String reason);
}
