/*
 * Builds and sends a WeChat pay request for a prepay id. fillPayReq sets the fixed app fields, a
 * random nonce and a timestamp in seconds, then signs those six fields with generateSign.
 * startWxPay stops with a toast when WeChat is not installed.
 */
package com.ixnorio.app.wxapi;

import android.content.Context;

import com.ixnorio.app.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WxPayHelper {

	/**
	 * Replaced on every startWxPay call.
	 */
	private static IWXAPI api;// 微信支付API
	
	/**
	 * 生成一个减少重复的随机数
	 * @return
	 */
	private static String generateNonceStr() {
		// Sixteen random bytes passed through DigestUtil, so the nonce is that digest in text
		// form.
		SecureRandom random = new SecureRandom();
		byte[] seed = new byte[16];
		random.nextBytes(seed);
		return DigestUtil.digest(seed);
	}
	
	/**
	 * 生成签名
	 * @param params
	 * @return
	 */
	private static String generateSign(final List<NameValuePair> params) {
		// Joins name=value& in list order without escaping, then appends key= and the API key
		// before digesting and uppercasing. Example: appid=A&noncestr=N&…&timestamp=T&key=…
		// becomes the sign, so callers must add the fields in the expected order.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = DigestUtil.digest(sb.toString().getBytes());

		return appSign.toUpperCase();

	}
	
	/**
	 * 开始微信支付
	 * @param context
	 * @param prepayId
	 */
	public static void startWxPay(Context context, String prepayId) {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

		api.registerApp("YOUR_WX_APP_ID");

		if (!api.isWXAppInstalled()) {
			ToastUtils.showToast(context, "未安装微信");
		} else {
			PayReq req = new PayReq();

			fillPayReq(req, prepayId);
			api.registerApp("YOUR_WX_APP_ID");
			ToastUtils.showToast(context, "正常调起支付");
			api.sendReq(req);
		}
	}
	/***
	 * 填充请求参数
	 * @param req
	 * @param prepayId
	 */
	private static void fillPayReq(PayReq req, String prepayId) {
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = generateNonceStr();
		req.timeStamp = String.valueOf(currentTimeSeconds());

		// Added in ascending name order, which generateSign keeps exactly as given.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = generateSign(signParams);
	}
	
	/**
	 * Integer division truncates, so 12345678 ms gives 12345 s.
	 */
	private static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}
}
