/*
 * Places a WebView in the pull layout, judging top and bottom from its scroll offset and scaled
 * content height.
 */
package com.ixnorio.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 带下拉刷新的 WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Content height is multiplied by the scale to compare with view pixels; e.g. a height of
        // 1000 at scale 2 ends at 2000.
        float bottom = refreshableView.getContentHeight() * refreshableView.getScale();
        return refreshableView.getScrollY() + refreshableView.getHeight() >= bottom;
    }
}
