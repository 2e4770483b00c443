package com.ixnorio.app.pullrefresh;

/**
 * 下拉刷新 / 加载更多的回调
 */
public interface PullRefreshListener {

    /** 下拉松开后调用 */
    void onRefresh(PullToRefreshBase refreshView);

    /** 上拉松开或滚动到列表底部时调用 */
    void onLoadMore(PullToRefreshBase refreshView);
}
