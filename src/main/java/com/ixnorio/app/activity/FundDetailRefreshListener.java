/*
 * Drives paging for the bill list by writing FundDetailActivity's package-visible fields directly.
 * A pull-down resets to page 1 and reloads only while the network is up. Reaching the end asks for
 * the next page only while the activity allows it.
 */
package com.ixnorio.app.activity;

import com.ixnorio.app.pullrefresh.PullRefreshListener;
import com.ixnorio.app.pullrefresh.PullToRefreshBase;
import com.ixnorio.app.util.NetworkUtil;

import java.util.Date;

/**
 * 账单列表的下拉刷新和滚动加载
 */
class FundDetailRefreshListener implements PullRefreshListener {

    final FundDetailActivity activity;

    FundDetailRefreshListener(FundDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (NetworkUtil.isConnected(activity.getBaseContext())) {
            activity.pageNum = 1;
            // Scroll loading is switched off for the reload so the end-of-list trigger cannot
            // request another page while page 1 is loading; this class never turns it back on.
            activity.pullListView.setScrollLoadEnabled(false);
            activity.loadOrders();
            activity.pullListView.setLastUpdatedLabel(activity.dateFormat.format(new Date(System.currentTimeMillis())));
        } else {
            activity.showToast(activity.getResources().getString(com.ixnorio.app.R.string.no_internet));
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (activity.canLoadMore) {
            activity.loadNextPage();
        }
    }
}
