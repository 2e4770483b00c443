/*
 * Receives payment results as handler messages of type 1 that carry a result string, and parses
 * the status code. On success it asks the activity to reload; for pending, cancelled or failed
 * payments it shows a toast. The activity is held both strongly and through a weak reference, and
 * the toasts use the weak one.
 */
package com.ixnorio.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixnorio.app.pay.PayResultParser;
import com.ixnorio.app.util.ToastUtils;

import java.lang.ref.WeakReference;

class PayResultHandler extends Handler {

    final BaseActivity activity;
    WeakReference<BaseActivity> activityRef;

    PayResultHandler(BaseActivity activity, BaseActivity weakActivity) {
        this.activity = activity;
        activityRef = new WeakReference<BaseActivity>(weakActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity weakActivity = activityRef.get();
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case 1: {
                PayResultParser payResult = new PayResultParser((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // “9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    this.activity.onReload();
                } else {
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(weakActivity, "支付结果确认中");

                    } else {
                        //6001代表中途取消
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showToast(weakActivity, "支付取消");
                        } else {
                            // Every status not matched above, including a null one, is reported as
                            // a failed payment.
                            ToastUtils.showToast(weakActivity, "支付失败");
                        }
                    }
                }
                break;
            }
        }
    }
}
