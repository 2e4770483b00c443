// Stand-in for the Umeng analytics SDK's MobclickAgent (the SDK can't be had here): it keeps the
// session of the screen in front and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static Context current;

    public static void onResume(Context context) {
        current = context;
    }

    public static void onPause(Context context) {
        if (current == context) {
            current = null;
        }
    }
}
