// Stand-in for the WeChat SDK's WXAPIFactory (the SDK can't be had here): the WeChat app counts as not
// installed unless a test says so; a request goes to the WeChat app as an intent, and its answer is read
// back from the intent extras "_wxapi_command_type" and "_wxapi_baseresp_errcode".
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static boolean wxAppInstalled;

    /** Test hook: whether the WeChat app is on the device (false unless a test sets it). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * checkSignature is ignored; the SDK uses it to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                if (id == null || id.isEmpty()) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only payment requests are sent here; other kinds that the SDK sends, such as
                // login or share, return false.
                if (!wxAppInstalled || registered == null || !(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                Intent intent = new Intent("com.tencent.mm.pay").setPackage(WECHAT_PACKAGE)
                        .putExtra("_wxapi_command_type", 5)
                        .putExtra("_mmessage_appPackage", context.getPackageName())
                        .putExtra("_wxapi_payreq_appid", pay.appId)
                        .putExtra("_wxapi_payreq_partnerid", pay.partnerId)
                        .putExtra("_wxapi_payreq_prepayid", pay.prepayId)
                        .putExtra("_wxapi_payreq_packagevalue", pay.packageValue)
                        .putExtra("_wxapi_payreq_noncestr", pay.nonceStr)
                        .putExtra("_wxapi_payreq_timestamp", pay.timeStamp)
                        .putExtra("_wxapi_payreq_sign", pay.sign);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("_wxapi_command_type", 0);
                // Every answer is a bare BaseResp here, never the SDK's PayResp, and onReq is
                // never called.
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
