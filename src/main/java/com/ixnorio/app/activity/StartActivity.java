/*
 * Splash screen. It initialises the push SDK, keeps the order id and intent flag from the
 * launching intent, restores saved app config from preferences and requests the server version.
 * After 3 seconds it hands off to the guide screen on first run, or to the main screen otherwise.
 * Key presses are swallowed while it shows.
 */
package com.ixnorio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Request;
import com.ixnorio.app.R;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.net.NetworkManager;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity {

    String orderId;
    String intentFlag = null;

    @Override
    public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

    }

    @Override
    public void onError(String errorMessage, String apiPath) {}

    @Override
    public void onClick(View v) {
    }

    /**
     * 延时跳转
     *
     * @param target 即将跳转至的界面
     */
    private void launchAfterDelay(Class target) {
        // StartDelayTask reads orderId and intentFlag when it runs, so onCreate sets them before
        // scheduling.
        handler.postDelayed(new StartDelayTask(this, target), 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_start);
        //获取通知传递的数据
        orderId = getIntent().getStringExtra("order_id");
        intentFlag = getIntent().getStringExtra("intent_flag");
        loadConfig();
        checkVersion();

        // is_first defaults to true, so a fresh install goes to the guide screen.
        boolean first = (boolean) PrefsUtils.get(this, "is_first", true);
        if (first) {
            launchAfterDelay(GuideActivity.class);
        } else {
            launchAfterDelay(MainActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, so the splash cannot be left before
        // the delayed hand-off.
        return true;
    }

    /**
     * 检查版本升级
     */
    private void checkVersion() {
        String url = CommonUtils.buildServerUrl("/service/version", null);
        NetworkManager.getInstance()
                .request(Request.Method.GET, url, null, this);
    }

    private void loadConfig() {
        String configData = (String) PrefsUtils.get(this, "config_data", "");
        try {
            // Empty stored config is skipped, and malformed JSON is only logged, leaving AppConfig
            // as it was.
            if (!TextUtils.isEmpty(configData)) {
                AppConfig.getInstance().parse(new JSONObject(configData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
