/*
 * Runs H5AuthActivity under Robolectric with a url extra. A web URL is loaded into its WebView,
 * and pressing back finishes the screen and leaves the expected cancel string in o.a. A
 * javascript: URL makes the screen finish during setup.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    static H5AuthActivity open(String url) {
        // setup drives the activity through create, start and resume with the url extra in its
        // intent.
        return Robolectric.buildActivity(H5AuthActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void showsValidUrlAndBackStoresCancel() {
        H5AuthActivity activity = open("https://auth.example/h5?id=1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is reached as the first child of the content view's first child, so this
        // lookup depends on how the activity builds its views.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("https://auth.example/h5?id=1", Shadows.shadowOf(web).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("resultStatus={6001};memo={用户取消};result={}", o.a);
    }

    @Test
    public void badUrlFinishes() {
        // The screen must already be finishing when setup returns, before any page is loaded.
        assertTrue(open("javascript:alert(1)").isFinishing());
    }
}
