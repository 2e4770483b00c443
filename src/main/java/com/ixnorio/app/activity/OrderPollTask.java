/*
 * Polls a rental order's detail every 30 seconds. Each run sends a GET for the activity's orderId,
 * with the activity as the response callback, then reschedules the activity's refreshTask on its
 * handler.
 */
package com.ixnorio.app.activity;

import android.text.TextUtils;

import com.android.volley.Request;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;

class OrderPollTask implements Runnable {

    final RentDetailActivity activity;

    OrderPollTask(RentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // With no order id or no connection it returns without rescheduling, so polling stops
        // until the task is posted again.
        if (TextUtils.isEmpty(activity.orderId) || !NetworkUtil.isConnected(activity.getBaseContext())) {
            return;
        }
        String url = CommonUtils.buildServerUrl("/service/bicycle/orders/detail/" + activity.orderId, null);

        NetworkManager.getInstance().request(Request.Method.GET, url, null, activity);

        activity.handler.removeCallbacks(activity.refreshTask);
        // 注意要取消前一个任务
        activity.handler.postDelayed(activity.refreshTask, 30 * 1000);
    }
}
