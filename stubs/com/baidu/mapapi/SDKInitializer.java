// Stand-in for the Baidu map SDK's initializer (the SDK, a renderer, can't be had here): it only
// keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
