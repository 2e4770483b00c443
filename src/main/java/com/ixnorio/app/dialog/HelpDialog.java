/*
 * Title-less dialog that shows a help page in a WebView; setUrl starts loading, and the close
 * button dismisses the dialog.
 */
package com.ixnorio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnorio.app.R;

/**
 * 帮助对话框：在网页控件里显示帮助页面
 */
public class HelpDialog extends Dialog implements View.OnClickListener {
    private WebView webView;

    public HelpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);
        webView = (WebView) findViewById(R.id.help_webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
