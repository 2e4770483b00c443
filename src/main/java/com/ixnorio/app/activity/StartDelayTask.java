/*
 * Delayed step of the splash screen. It starts the chosen target activity with the splash's order
 * id, intent flag and a from_activity marker, then finishes the splash.
 */
package com.ixnorio.app.activity;

import android.content.Intent;

class StartDelayTask implements Runnable {

    final StartActivity activity;
    final Class target;

    StartDelayTask(StartActivity activity, Class target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, target);
        intent.putExtra("from_activity", "StartActivity");
        intent.putExtra("order_id", activity.orderId);
        intent.putExtra("intent_flag", activity.intentFlag);
        activity.startActivity(intent);
        activity.finish();
    }
}
