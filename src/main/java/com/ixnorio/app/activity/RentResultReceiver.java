/*
 * Receives rental status broadcasts for the rent-detail screen and stores the integer code extra
 * in the activity's orderState. A code of 0 shows an error fragment titled as an exception, hides
 * the record view and toasts a rental failure. A code of 200 toasts a successful return and opens
 * the order detail screen. Other codes only update orderState.
 */
package com.ixnorio.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixnorio.app.R;
import com.ixnorio.app.fragment.ErrorFragment;
import com.ixnorio.app.util.ToastUtils;

class RentResultReceiver extends BroadcastReceiver {

    final RentDetailActivity activity;

    RentResultReceiver(RentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing code extra yields -1, which matches neither branch.
        activity.orderState = intent.getIntExtra("code", -1);
        if (activity.orderState == 0) {
            activity.titleView.setText("异常提示");
            activity.errorFragment = ErrorFragment.newInstance(4, intent.getStringExtra("text"));
            activity.fragmentManager.beginTransaction()
                    .add(R.id.main_frameLayout, activity.errorFragment)
                    .commit();
            // Hides the record link once the rental has failed.
            activity.recordTextView.setVisibility(View.GONE);
            ToastUtils.showToast(context, "租车失败");
        } else if (activity.orderState == 200) {
            ToastUtils.showToast(context, "还车成功");
            Intent detailIntent = new Intent(context, OrderDetailActivity.class);
            detailIntent.putExtra("order_id", activity.orderId);
            detailIntent.putExtra("from_activity", RentDetailActivity.activityName);
            activity.startActivity(detailIntent);
        }
    }
}
