/*
 * Shows an ad image in a title-less dialog. setData stores the page link and loads the image
 * through NetworkManager at 720 by 960. Any click on the image or the close button dismisses the
 * dialog, and an image click also opens the link in WebViewActivity.
 */
package com.ixnorio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.WebViewActivity;
import com.ixnorio.app.net.NetworkManager;

/**
 * 广告对话框：显示广告图片，点击图片打开广告页面
 */
public class AdDialog extends Dialog implements View.OnClickListener {
    private ImageView imageView;
    private String pageLink;

    public AdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        imageView = (ImageView) findViewById(R.id.ad_imageView);
        imageView.setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    public void setData(String imageLink, String pageLink) {
        this.pageLink = pageLink;
        NetworkManager.getInstance().loadImage(imageView, imageLink, 720, 960);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the image opens the page, and only when a link was set; with a null or empty link
        // the image acts like the close button.
        if (v == imageView && !TextUtils.isEmpty(pageLink)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("webUrl", pageLink);
            getContext().startActivity(intent);
        }
    }
}
