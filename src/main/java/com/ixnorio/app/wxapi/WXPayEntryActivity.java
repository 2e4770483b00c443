/*
 * Activity the WeChat SDK opens to deliver results. Each launching intent, first or new, goes to
 * handleIntent, which calls back onReq or onResp. Only pay results (type 5) are handled: failure
 * codes show a toast, and the activity finishes after any pay result.
 */
package com.ixnorio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 * 
 */

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Responses of any other type skip the block below and leave the activity open.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {

			System.out.println("errCode" + resp.errCode);

			// Codes -1 and -3 show the same failure text; codes not listed show nothing, but the
			// activity still finishes.
			switch (resp.errCode) {
			case 0:
				if (BaseApplication.getInstance().getCallback() != null)
					BaseApplication.getInstance().getCallback().onError();
				break;

			case -1:
				ToastUtils.showToast(WXPayEntryActivity.this, "微信支付失败");
				break;

			case -2:
				ToastUtils.showToast(WXPayEntryActivity.this, "微信支付取消");
				break;

			case -3:
				ToastUtils.showToast(WXPayEntryActivity.this, "微信支付失败");
				break;

			case -4:
				ToastUtils.showToast(WXPayEntryActivity.this, "微信授权被拒");
				break;

			case -5:
				ToastUtils.showToast(WXPayEntryActivity.this, "微信版本不支持");
				break;
			}

			finish();
		}
	}
}
