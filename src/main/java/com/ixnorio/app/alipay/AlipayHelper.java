/*
 * Builds the Alipay order string on the caller's thread, then runs the SDK call on a fresh thread.
 * The raw result string is handed to the supplied Handler as a message.
 */
package com.ixnorio.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼订单串，在子线程调起支付，结果串以 what == 1 交给 handler（PayResultHandler）
 */
public class AlipayHelper {

	public static final int SDK_PAY_FLAG = 1;

	/**
	 * @param outTradeNo 服务端生成的交易号
	 * @param amount 金额（元）
	 * @param orderNo 订单号
	 * @param type 1 行程支付，2 充值
	 */
	public static void pay(final Activity activity, String outTradeNo, String amount, String orderNo, int type,
			final Handler handler) {
		// Only the SDK call itself leaves the calling thread; the string is ready before the
		// worker starts.
		final String orderInfo = getOrderInfo(outTradeNo, amount, orderNo, type);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay 会阻塞，不能在主线程调用
				String result = new PayTask(activity).pay(orderInfo, true);
				// obtainMessage sets what to SDK_PAY_FLAG and obj to the result string;
				// sendMessage queues it on the handler's looper, so the result is seen on the
				// handler's thread and not on this worker.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 订单串：key="value" 以 & 连接
	 */
	static String getOrderInfo(String outTradeNo, String amount, String orderNo, int type) {
		// Any type other than 1 is labelled a top-up, and body is the subject, a space and
		// orderNo; e.g. type 2 and orderNo A1 give body "账户充值 A1".
		String subject = type == 1 ? "行程支付" : "账户充值";
		return "partner=\"YOUR_ALIPAY_PARTNER\""
				+ "&seller_id=\"YOUR_ALIPAY_SELLER\""
				+ "&out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + subject + " " + orderNo + "\""
				+ "&total_fee=\"" + amount + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
