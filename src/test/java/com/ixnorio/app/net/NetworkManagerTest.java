/*
 * Tests the request layer. NetworkManager.request calls back a BaseActivity, here
 * RecordingActivity, which keeps the last meta, data, error and path it received. A version reply
 * is stored in AppConfig and config_data instead of reaching the callback.
 * PresenterResponseListener turns a body without meta into a failure. ErrorMessages maps Volley
 * errors to the messages shown.
 */
package com.ixnorio.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixnorio.app.Backend;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mvp.contract.ResponseCallback;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.PrefsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Both callbacks set path, so the tests use path != null to know that some callback arrived.
     */
    public static class RecordingActivity extends BaseActivity {
        MetaMode meta;
        JSONObject data;
        String error;
        String path;

        @Override
        public void onResponse(MetaMode mode, JSONObject response, String apiPath) {
            meta = mode;
            data = response;
            path = apiPath;
        }

        @Override
        public void onError(String errorMessage, String apiPath) {
            error = errorMessage;
            path = apiPath;
        }

        @Override
        public void onClick(View v) {
        }
    }

    RecordingActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
    }

    @Test
    public void replyHandsMetaAndDataToTheActivity() {
        String url = CommonUtils.buildServerUrl("/service/bicycle/orders/unfinished", null);
        // The refusal still reaches onResponse, not onError, carrying the code in meta and a
        // non-null body.
        NetworkManager.getInstance().request(0, url, null, activity);
        Backend.waitFor(() -> activity.path != null);
        // no token: the server refuses, and the code reaches the screen
        assertEquals(401, activity.meta.getCode());
        assertEquals(url, activity.path);
        assertTrue(activity.data != null);
    }

    @Test
    public void versionReplyIsKeptInAppConfigAndPrefs() {
        NetworkManager.getInstance().request(0, CommonUtils.buildServerUrl("/service/version", null), null, activity);
        // The version reply goes into config_data and AppConfig, not to the activity, so path
        // stays null.
        Backend.waitFor(() -> !"".equals(PrefsUtils.get(activity, "config_data", "")));
        assertNull(activity.path);
        assertEquals("1.4.0", AppConfig.getInstance().getVersionName());
        assertTrue(AppConfig.getInstance().getContactsUrl().endsWith("contacts.html"));
    }

    @Test
    public void bodyWithoutMetaReachesTheCallbackAsAFailure() {
        String[] failure = new String[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(MetaMode metaMode, JSONObject info, String tag) {
            }

            @Override
            public void onFailure(String error, String tag) {
                failure[0] = error;
            }
        };
        // e.g. a gateway's error page in place of the server's reply
        new PresenterResponseListener(NetworkManager.getInstance(), callback, "u").onResponse("<html>502</html>");
        assertEquals("数据请求异常", failure[0]);
    }

    @Test
    public void errorsMapToTheirMessages() {
        // A timeout and a null error both give the generic request message. The one-argument
        // overload takes no context.
        assertEquals("数据请求异常", ErrorMessages.getErrorMessage(new TimeoutError(), activity));
        assertEquals("服务端异常", ErrorMessages.getErrorMessage(new ServerError(), activity));
        assertEquals("网络异常", ErrorMessages.getErrorMessage(new NoConnectionError(), activity));
        assertEquals("数据请求异常", ErrorMessages.getErrorMessage(null));
    }
}
