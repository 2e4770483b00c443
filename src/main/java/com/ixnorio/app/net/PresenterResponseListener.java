/*
 * Handles successful callback-based request bodies. It reads the envelope's meta into a MetaMode
 * and passes meta, data and the URL to ResponseCallback.onResponse. Unlike the activity listener,
 * it has no special case for the version endpoint and hides no loading indicator.
 */
package com.ixnorio.app.net;

import com.android.volley.Response;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mvp.contract.ResponseCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class PresenterResponseListener implements Response.Listener {
    final NetworkManager manager;
    final ResponseCallback callback;
    final String url;

    PresenterResponseListener(NetworkManager _manager, ResponseCallback _callback, String _url) {
        manager = _manager;
        callback = _callback;
        url = _url;
    }


    /**
     * A body that is not JSON, or has no "meta" object, reaches the callback as a failure; a
     * missing "data" passes null.
     */
    public void parseResponse(String body) {
        System.out.println("s:" + body);
        try {
            JSONObject res = new JSONObject(body);
            Gson gson = new Gson();
            //外层对象解析，拿到meta数据，连同data数据传递给回调的onResponse()
            MetaMode meta = gson.fromJson(res.getJSONObject("meta").toString(), MetaMode.class);
            callback.onResponse(meta, res.optJSONObject("data"), url);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException matches no Volley error type, so the message is the general
            // request-error string.
            callback.onFailure(ErrorMessages.getErrorMessage(e), url);
        }
    }

    @Override
    public void onResponse(Object object) {
        // StringRequest delivers the body as a String, so the cast holds.
        parseResponse((String) object);
    }


}
