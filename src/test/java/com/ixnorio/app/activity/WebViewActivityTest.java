/*
 * Tests the web page screen through its WebView's shadow. The activity loads the webUrl extra, and
 * the test acts as the page by calling the title and page-finished callbacks itself. It then
 * checks the title bar, how links are handled and the pull-to-refresh reload. A launch without any
 * URL only toasts.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixnorio.app.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLoadsTitledWithoutSuffixLinksStayAndPullReloads() throws Exception {
        Backend.start();
        String url = "http://static.api.example/page/common_problem.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("webUrl", url)).setup().get();
        WebView web = activity.refreshView.getRefreshableView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        // what the page gives the WebView
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        shadow.getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals("常见问题", activity.titleView.getText().toString());

        String link = "http://static.api.example/page/about_us.html";
        // true means the activity handles the link itself, loading it in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());

        // Pulling down shows a dialog and reloads. The last loaded URL is still the link, so the
        // refresh reloads the current page, not the one the screen was opened with.
        ListScreensTest.pullDown(activity.refreshView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(link, shadow.getLastLoadedUrl());
    }

    @Test
    public void emptyAddressToasts() {
        Robolectric.buildActivity(WebViewActivity.class).setup();
        assertEquals("网页地址错误", ShadowToast.getTextOfLatestToast());
    }
}
