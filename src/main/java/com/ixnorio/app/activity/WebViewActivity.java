/*
 * Shows a web page whose address arrives in the webUrl intent extra, inside a pull-to-refresh
 * WebView. onCreate reads the URL and wires the view, its settings and three helpers:
 * WebViewPageClient tracks loads and follows links, WebViewChromeClient drives the progress bar
 * and title, and WebViewRefreshListener reloads on pull-down. onResume keeps calling loadPage
 * until a page has finished loading.
 */
package com.ixnorio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.pullrefresh.PullToRefreshWebView;
import com.ixnorio.app.util.ToastUtils;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    /**
     * 展示url地址
     */
    private WebView webView;
    TextView titleView;
    PullToRefreshWebView refreshView;
    ProgressBar progressBar;
    /**
     * The current address; WebViewPageClient replaces it when a link is followed, so loadPage
     * reloads the latest page.
     */
    String url = "";
    /**
     * Set by WebViewPageClient after a page finishes; until then each onResume retries the load.
     */
    boolean pageLoaded = false;

    /**
     * 获取传入的URL地址
     */
    private void loadUrlFromIntent() {
        // A missing extra leaves url null, which loadPage reports as a URL error.
        url = getIntent().getStringExtra("webUrl");
    }

    /**
     * 加载页面
     */
    final void loadPage() {
        String target = url;
        if (TextUtils.isEmpty(target)) {
            ToastUtils.showToast(this, getResources().getString(R.string.status_url_error));
        } else {
            // The loading indicator is dismissed in WebViewPageClient.onPageFinished.
            showLoading("");
            webView.loadUrl(target);
        }
    }

    @Override
    public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

    }

    @Override
    public void onError(String errorMessage, String apiPath) {

    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_textView);
        progressBar = (ProgressBar) findViewById(R.id.web_probar);
        refreshView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(new WebViewRefreshListener(this));

        // Settings and clients go on the WebView hosted by the refresh view, so refreshing and
        // browsing share one page.
        webView = refreshView.getRefreshableView();
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewPageClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        findViewById(R.id.back_imageView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageView:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadUrlFromIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pageLoaded) {
            loadPage();
        }
    }
}
