/*
 * Help centre screen: a title and four rows, each opening a web page in WebViewActivity with a URL
 * taken from AppConfig, plus a back button that closes the screen. onCreate sets the layout before
 * calling initViews, because initViews looks up views by id and registers this activity as their
 * click listener.
 */
package com.ixnorio.app.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.activity.WebViewActivity;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.util.AppConfig;

import org.json.JSONObject;

public class HelpCenterActivity extends BaseActivity {
  private TextView titleView;

  /**
   * Left empty; nothing in this class sends a request that would deliver a response here.
   */
  @Override
  public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

  }

  @Override
  public void onError(String error, String apiPath) {

  }

  /**
   * Registers this activity for clicks on the back button and the four rows, all handled by
   * onClick.
   */
  public void initViews() {
    titleView = (TextView) findViewById(R.id.title_textView);
    titleView.setText("帮助中心");

    findViewById(R.id.back_imageView).setOnClickListener(this);
    findViewById(R.id.common_question_RelativeLayout).setOnClickListener(this);
    findViewById(R.id.open_area_RelativeLayout).setOnClickListener(this);
    findViewById(R.id.contact_us_RelativeLayout).setOnClickListener(this);
    findViewById(R.id.about_us_RelativeLayout).setOnClickListener(this);
  }

  /**
   * The URL travels under the extra key webUrl, so a change to that key must match wherever
   * WebViewActivity reads it.
   */
  private void openWebPage(String url) {
    Intent intent = new Intent(HelpCenterActivity.this, WebViewActivity.class);
    intent.putExtra("webUrl", url);
    startActivity(intent);
  }

  @Override
  public void onClick(View view) {
    // Each row maps to its own AppConfig URL getter; ids not listed fall through the switch and do
    // nothing.
    switch (view.getId()) {
      case R.id.common_question_RelativeLayout:
        openWebPage(AppConfig.getInstance().getCommonProblemUrl());
        break;
      case R.id.open_area_RelativeLayout:
        openWebPage(AppConfig.getInstance().getOpenCityUrl());
        break;
      case R.id.contact_us_RelativeLayout:
        openWebPage(AppConfig.getInstance().getContactsUrl());
        break;
      case R.id.about_us_RelativeLayout:
        openWebPage(AppConfig.getInstance().getAboutUsUrl());
        break;
      case R.id.back_imageView:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help_center);

    initViews();
  }
}
