/*
 * Shows a web page in a full-screen WebView and reports back when the user leaves. onCreate reads
 * the url extra, closes at once if it is absent or j.a returns false for it, then builds the
 * layout, configures the WebView and loads the page. H5WebViewClient calls showAuthWorker on each
 * page start and dismissAuthWorker on each page finish, and records load errors in errorOccurred.
 * onBackPressed uses that flag and the back history to decide whether to store a value in o.a and
 * close. Every finish call, including the early exits in onCreate, first notifies a thread waiting
 * on AuthTask.a_3.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.util.j;

import java.lang.reflect.Method;

public class H5AuthActivity extends Activity {

	private WebView webView;

	/**
	 * Created lazily by showAuthWorker and set back to null by dismissAuthWorker, so each page
	 * start after a finished page gets a fresh instance.
	 */
	com.alipay.sdk.g.a authWorker;

	boolean authDone;

	Handler handler;

	/**
	 * Set only by onReceivedError and never cleared in this class; onBackPressed reads it to
	 * decide whether back means leaving with a network-error result.
	 */
	boolean errorOccurred;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url;
		try {
			Bundle extras = this.getIntent().getExtras();

			// Without extras there is no url to load, so the activity closes before any view is
			// built.
			if (extras == null) {
				finish();
				return;
			}
			url = extras.getString("url");
		} catch (Exception e) {
			finish();
			return;
		}

		// When j.a returns false the activity also ends here and no WebView is created, which is
		// why onDestroy checks webView for null.
		if (!j.a(url)) {
			finish();
			return;
		}

		// Must run before setContentView below, because Android throws at runtime when a window
		// feature is requested after content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.handler = new Handler(getMainLooper());

		LinearLayout linearLayout = new LinearLayout(
				getApplicationContext());
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(linearLayout, linearLayoutParams);

		this.webView = new WebView(getApplicationContext());
		// The same params object serves the root and the WebView; weight 1 makes the WebView take
		// all the vertical space left in the column.
		linearLayoutParams.weight = 1;
		webView.setVisibility(View.VISIBLE);
		linearLayout.addView(webView, linearLayoutParams);

		WebSettings settings = webView.getSettings();
		// The string from j.c is appended to the default user agent rather than replacing it, so
		// the platform's own tokens stay in place.
		settings.setUserAgentString(settings.getUserAgentString()
				+ j.c(getApplicationContext()));
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Raises the minimum font size by 8 over its current value rather than setting a fixed
		// size.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);

		settings.setAllowFileAccess(false);
		settings.setTextSize(TextSize.NORMAL);

		webView.setVerticalScrollbarOverlay(true);

		webView.setWebViewClient(new H5WebViewClient());
		webView.setDownloadListener(new c(this));
		webView.loadUrl(url);

		// DOM storage is switched on through reflection, and only on API level 7 and later; any
		// failure is ignored and the page still loads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				Method method = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled",
								Boolean.TYPE);
				if (method != null) {
					method.invoke(webView.getSettings(), true);
				}
			} catch (Exception e) {
			}
		}

		// If removeJavascriptInterface is absent on this platform, getMethod throws and all three
		// removals are skipped silently.
		try {
			Method method = webView.getClass().getMethod(
					"removeJavascriptInterface", String.class);
			if (method != null) {
				method.invoke(webView, "searchBoxJavaBridge_");
				method.invoke(webView, "accessibility");
				method.invoke(webView, "accessibilityTraversal");
			}
		} catch (Exception e) {

		}
	}

	private class H5WebViewClient extends WebViewClient {
		public H5WebViewClient() {
			super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showAuthWorker();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissAuthWorker();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			H5AuthActivity.this.errorOccurred = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Creates the worker if needed and starts it; drops it when starting fails.
	 */
	void showAuthWorker() {
		if (this.authWorker == null) {
			this.authWorker = new com.alipay.sdk.g.a(this);
		}
		try {
			this.authWorker.b();
		} catch (Exception e) {
			// A failed b leaves the field null, so the next page start builds a new instance
			// instead of reusing this one.
			this.authWorker = null;
		}
	}

	/**
	 * Stops the worker if it is running and releases it.
	 */
	void dismissAuthWorker() {
		// c is called only when a returns true; the field is cleared either way.
		if (this.authWorker != null && this.authWorker.a()) {
			this.authWorker.c();
		}
		this.authWorker = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Object.notify must be called while holding the object's monitor, hence the synchronized
		// block; it wakes at most one thread waiting on AuthTask.a_3.
		synchronized (AuthTask.a_3) {
			try {
				AuthTask.a_3.notify();
			} catch (Exception e) {
			}
		}

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// With history and an error seen, a network-error value is stored and the activity closes;
		// with history and no error, the press does nothing; with no history, o.a() is stored and
		// it closes. super.onBackPressed is never called, so closing happens only through
		// finish().
		if (webView.canGoBack()) {
			if (this.errorOccurred) {
				m resultStatus = m
						.a(m.NETWORK_ERROR.a());
				o.a = o.a(resultStatus.a(),
						resultStatus.b(), "");
				finish();
			}
		} else {
			o.a = o.a();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Child views are removed before destroy, and any Throwable from destroy is swallowed so
		// onDestroy always completes.
		if (this.webView != null) {
			this.webView.removeAllViews();
			try {
				this.webView.destroy();
			} catch (Throwable e) {
			}
			this.webView = null;
			this.webView = null;
		}
	}

	Runnable timeoutTask = new d(this);
}
