/*
 * String request for activity-bound calls. Every request sends CommonUtils.commonParams as headers
 * and, when a map is given, sends that map as form parameters.
 */
package com.ixnorio.app.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnorio.app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

class ActivityRequest extends StringRequest {
    final HashMap params;
    final NetworkManager manager;

    ActivityRequest(NetworkManager netmanager, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, HashMap hashmap) {
        super(method, url, listener, errorListener);
        manager = netmanager;
        params = hashmap;
    }

    @Override
    public Map getHeaders() {
        return CommonUtils.commonParams();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A null map falls back to Volley's default, which sends no body parameters.
        return params != null ? params : super.getParams();
    }
}
