/*
 * Places a ListView in the pull layout and adds scroll loading: while scrollLoadEnabled is on,
 * reaching the last item calls startLoadMore, whose own guard stops repeat calls.
 */
package com.ixnorio.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新的 ListView，滚动到底部时加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // refreshableView already exists here because the base constructor created it.
        refreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Re-checks the position once scrolling stops, so a list that settles at its end still
            // triggers loading.
            onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. items 15 to 19 showing out of 20 gives 15 + 5 >= 20, so the end is reached; an
        // empty list never triggers.
        if (scrollLoadEnabled && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
