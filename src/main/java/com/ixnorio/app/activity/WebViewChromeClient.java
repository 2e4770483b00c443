/*
 * Chrome client for WebViewActivity. It copies load progress into the activity's progress bar and
 * sets the screen title from the page title.
 */
package com.ixnorio.app.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    /**
     * 接收网页标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Example: "Help - Site" becomes "Help " (the text before the last hyphen); a title that
        // has no hyphen or starts with one is shown whole.
        int index = title.lastIndexOf("-");
        String show = title;
        if (index > 0) {
            show = title.substring(0, index);//去除网页标题后缀
        }
        activity.titleView.setText(show);
    }

}
