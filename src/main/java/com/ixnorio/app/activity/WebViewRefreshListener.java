/*
 * Pull-down on the web screen reloads the activity's current url and stamps the last-updated
 * label; pull-up does nothing.
 */
package com.ixnorio.app.activity;

import com.ixnorio.app.pullrefresh.PullRefreshListener;
import com.ixnorio.app.pullrefresh.PullToRefreshBase;

import java.util.Date;

class WebViewRefreshListener implements PullRefreshListener {
    final WebViewActivity activity;

    WebViewRefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.loadPage();
        // The label is stamped when the pull happens, before the page finishes.
        activity.refreshView.setLastUpdatedLabel(activity.dateFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
    }
}
