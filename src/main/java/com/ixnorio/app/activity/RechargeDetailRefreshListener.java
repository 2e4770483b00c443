/*
 * Handles pull gestures on the recharge-detail list. Pulling down resets to page 1 and calls
 * requestPage when the network is connected, and otherwise shows a no-internet toast. Pulling up
 * loads the next page only while the activity's hasMore flag is set.
 */
package com.ixnorio.app.activity;

import com.ixnorio.app.R;
import com.ixnorio.app.pullrefresh.PullRefreshListener;
import com.ixnorio.app.pullrefresh.PullToRefreshBase;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;

import java.util.Date;

class RechargeDetailRefreshListener implements PullRefreshListener {

    final RechargeDetailActivity activity;

    RechargeDetailRefreshListener(RechargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (NetworkUtil.isConnected(activity.getBaseContext())) {
            activity.pageNum = 1;
            activity.refreshListView.setScrollLoadEnabled(false);
            activity.requestPage();
            // The label is stamped with the time of the pull, not the time of the response.
            activity.refreshListView.setLastUpdatedLabel(activity.dateFormat.format(new Date(System.currentTimeMillis())));
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (activity.hasMore) {
            activity.loadNextPage();
        }
    }
}
