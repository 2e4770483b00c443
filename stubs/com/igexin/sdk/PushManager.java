// Stand-in for the Getui push SDK's PushManager (the SDK can't be had here): no push service, a
// client id made once per install and kept in the app's preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        getClientid(context);
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            // The SDK's id may be null before registration; this one never is.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).commit();
        }
        return id;
    }
}
