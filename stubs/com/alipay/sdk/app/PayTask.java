// Stand-in for the Alipay SDK's PayTask (the SDK can't be had here): it checks the order string and answers
// unpaid (6001, cancelled) unless a test has set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static Integer nextResult;
	private final Activity activity;

	/** Test hook: the status that the next pay call answers (e.g. 9000 paid), once. */
	public static synchronized void setNextResult(int resultStatus) {
		nextResult = resultStatus;
	}

	private static synchronized m takeResult() {
		m status = nextResult == null ? m.CANCELED : m.a(nextResult);
		nextResult = null;
		return status;
	}

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the SDK does: call it off the main thread. */
	public String pay(String orderInfo, boolean showPayLoading) {
		// Unlike the SDK's pay, which opens Alipay's checkout and waits for the user, this returns
		// at once, showing nothing and ignoring showPayLoading.
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : String.valueOf(orderInfo).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				order.put(pair.substring(0, i), pair.substring(i + 1).replace("\"", ""));
			}
		}
		double fee;
		try {
			fee = Double.parseDouble(order.get("total_fee"));
		} catch (Exception e) {
			fee = 0;
		}
		if (activity == null || !(fee > 0) || order.get("out_trade_no") == null || order.get("out_trade_no").isEmpty()) {
			return o.a(m.PARAMS_ERROR.a(), m.PARAMS_ERROR.b(), "");
		}
		m status = takeResult();
		return o.a(status.a(), status.b(), status == m.SUCCEEDED ? orderInfo + "&success=\"true\"" : "");
	}
}
