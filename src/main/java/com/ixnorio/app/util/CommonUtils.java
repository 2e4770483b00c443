/*
 * Static helpers used across the app: great-circle distance, second counts shown as hh:mm:ss,
 * request URLs built from a path and a HashMap of query values, default request parameters, soft
 * keyboard control, push client registration and a foreground check. The only shared state is one
 * daemon Timer that runs every delayed keyboard toggle in order on its own thread.
 */
package com.ixnorio.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.base.ApiUrls;
import com.ixnorio.app.base.AppConstants;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.net.NetworkManager;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonUtils {
    /** One timer thread for every delayed keyboard toggle. */
    private static final Timer keyboardTimer = new Timer(true);

    /**
     * 计算两个经纬度之间的距离（米）
     */
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double radLat1 = 0.017453292519943295 * latitude1; // 纬度转弧度
        double radLat2 = 0.017453292519943295 * latitude2;
        // Math.min keeps the cosine at most 1.0, so rounding for two identical points cannot push
        // acos out of range into NaN. Identical points give 0 metres.
        double sinProduct = Math.sin(radLat1) * Math.sin(radLat2);
        // 球面余弦公式，地球半径 6371 千米
        return Math.acos(Math.min(1.0, Math.cos(radLat1) * Math.cos(radLat2)
                * Math.cos(0.017453292519943295 * longitude2 - 0.017453292519943295 * longitude1)
                + sinProduct)) * 6371.0 * 1000.0;
    }

    /**
     * 单位秒 格式化输出时间 时：分   秒
     */
    public static String formatDuration(int duration) {
        // Zero and negative durations return this string unchanged.
        String result = "00:00:00";
        long total = duration;

        if (duration <= 0) {
            return result;
        } else {
            // For 3725 seconds: hour is 1, min is 125 / 60 = 2 and sec is 3725 - 3600 - 120 = 5,
            // giving "01:02:05".
            long hour = total / 3600;
            long min = (total % 3600) / 60;
            long sec = total - hour * 3600 - min * 60;
            StringBuffer sb = new StringBuffer(9);
            sb.append(padTime(hour));
            sb.append(":");
            sb.append(padTime(min));
            sb.append(":");
            sb.append(padTime(sec));
            return sb.toString();
        }
    }

    /**
     * Pads 0 to 9 to two digits and prints larger values as they are, so 100 hours shows as
     * "100:00:00". Negative values give "00".
     */
    private static String padTime(long value) {
        if (value < 0) {
            return "00";
        }

        if (value <= 9) {
            return "0" + value;
        }

        return Long.toString(value);
    }

    /**
     * 根据url和参数得到一个完整的Url
     */
    public static String buildApiUrl(String url, HashMap params) {
        // HashMap.toString gives "{a=1, b=2}", which becomes "a=1&b=2" here. Pairs follow HashMap
        // iteration order, values are not URL-encoded, and an empty map leaves a trailing "?". The
        // other build*Url methods build their queries the same way against their own base.
        if (params != null) {
            return ApiUrls.appBaseUrl + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return ApiUrls.appBaseUrl + url;
        }
    }

    /**
     * Returns a raw HashMap for the build*Url methods and request calls.
     */
    public static HashMap newParams() {
        return new HashMap();
    }


    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(Activity activity) {
        // A NullPointerException, such as when no view has focus, is printed instead of thrown.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay is in milliseconds, and the toggle runs on the timer thread. A negative delay
     * makes Timer.schedule throw IllegalArgumentException.
     */
    public static void showKeyboardDelayed(Context context, int delay) {
        TimerTask task = new KeyboardToggleTask(context);
        keyboardTimer.schedule(task, delay);
    }

    public static void registerClient(BaseActivity context) {
        // No client id yet (the push SDK has not assigned one): nothing to register
        if (NetworkUtil.isNetworkAvailable(context) && PushManager.getInstance().getClientid(context) != null) {
            HashMap params = newParams();
            String clientId = String.valueOf(PushManager.getInstance().getClientid(context));
            params.put("clientId", clientId);
            // Sends the client id as POST parameters to the push service path, with no query
            // string.
            NetworkManager.getInstance().request(Request.Method.POST, buildPushUrl("/service/appclient", null), params, context);
        }
    }

    /**
     * 判断app是否在前台
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isAppForeground(Context context, String packageName) {
        // Scans up to 100 running tasks and returns true when any of them, not only the first, has
        // both its top and base activity in the package.
        boolean result;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        result = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Base parameters for requests, to which callers add their own keys. The token is left out
     * when getUserToken returns null.
     */
    public static HashMap commonParams() {
        HashMap map = new HashMap();
        map.put("version", AppConstants.appVersion);
        map.put("versionChannel", AppConstants.channelName);
        map.put("source", "ANDROID");
        String token = BaseApplication.getInstance().getUserToken();
        if (token != null)
            map.put("token", token);
        return map;
    }


    /**
     * Builds the query the same way as buildApiUrl, against ApiUrls.bikeBaseUrl.
     */
    public static String buildServerUrl(String url, HashMap params) {
        if (params != null) {
            return ApiUrls.bikeBaseUrl + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return ApiUrls.bikeBaseUrl + url;
        }
    }

    public static String buildFeedbackUrl(String url, HashMap params) {
        if (params != null) {
            return "http://feedback-a.api.example" + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return "http://feedback-a.api.example" + url;
        }
    }

    public static String buildFinanceUrl(String url, HashMap params) {
        if (params != null) {
            return "http://finance-a.api.example" + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return "http://finance-a.api.example" + url;
        }
    }

    public static String buildAuthUrl(String url, HashMap params) {
        if (params != null) {
            return "http://auth-a.api.example" + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return "http://auth-a.api.example" + url;
        }
    }

    public static String buildPushUrl(String url, HashMap params) {
        if (params != null) {
            return "http://push-a.api.example" + url + "?" + params.toString().replace(", ", "&").replace("{", "").replace("}", "");
        } else {
            return "http://push-a.api.example" + url;
        }
    }

}
