/*
 * Handles successful activity request bodies. It hides the loading indicator and reads the JSON
 * envelope's meta object into a MetaMode. A 200 reply from the version endpoint is consumed here:
 * it is parsed into AppConfig and saved under config_data, and it never reaches the activity.
 * Every other reply goes to activity.onResponse with meta, data (possibly null) and the URL.
 * Invalid JSON or a missing meta object becomes an onError call.
 */
package com.ixnorio.app.net;

import com.android.volley.Response;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.base.ApiUrls;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.PrefsUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity请求返回结构-解析通用数据meta、data
 */
class ActivityResponseListener implements Response.Listener {
    final NetworkManager manager;
    final BaseActivity activity;
    final String url;

    ActivityResponseListener(NetworkManager _manager, BaseActivity _baseActivity, String _url) {
        manager = _manager;
        activity = _baseActivity;
        url = _url;
    }


    public void parseResponse(String body) {
        activity.dismissLoading();
        System.out.println("s:" + body);
        try {
            JSONObject res = new JSONObject(body);
            Gson gson = new Gson();
            //外层对象解析，拿到meta数据，连同data数据传递给Activity的onResponse()
            MetaMode meta = gson.fromJson(res.getJSONObject("meta").toString(), MetaMode.class);
            // Matching needs exact string equality with the current bikeBaseUrl plus the path, so
            // a URL with a query string goes to the activity instead.
            if (url.equals(ApiUrls.bikeBaseUrl + "/service/version") && meta.getCode() == 200) {
                //版本配置接口：解析并保存配置数据
                try {
                    // A missing data object makes data null, so nothing is saved to preferences.
                    // The exception that follows is caught below and never reaches the activity.
                    JSONObject data = res.optJSONObject("data");
                    AppConfig.getInstance().parse(data);
                    PrefsUtils.put(activity, "config_data", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.onResponse(meta, res.optJSONObject("data"), url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.onError(ErrorMessages.getErrorMessage(e, activity), url);
        }

    }


    @Override
    public void onResponse(Object object) {
        // StringRequest delivers the body as a String, so the cast holds.
        parseResponse((String) object);
    }


}
