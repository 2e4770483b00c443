/*
 * Page-load callbacks for WebViewActivity. A page start shows the progress bar; a page finish
 * hides it, dismisses loading, ends any pull-refresh and marks the page loaded.
 */
package com.ixnorio.app.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.dismissLoading();
        activity.refreshView.onRefreshComplete();
        activity.progressBar.setVisibility(View.GONE);
        activity.pageLoaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 点击webview自定义链接跳转
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-empty links are stored in url and loaded here, links containing mailto: are dropped,
        // and returning true keeps the WebView from navigating by itself.
        if (!TextUtils.isEmpty(url) && !url.contains("mailto:")) {
            activity.url = url;
            view.loadUrl(url);
        }
        return true;
    }
}
