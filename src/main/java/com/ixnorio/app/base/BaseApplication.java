/*
 * Application subclass that, on creation, records itself as the process-wide instance, initializes
 * the Baidu map SDK and configures a shared location client. It lazily owns the single Volley
 * request queue: NetworkManager queues through addRequest, and cancelRequests drops requests by
 * tag. It also holds the last location and an error callback that other code sets, and reads the
 * user token from preferences. getInstance returns null until onCreate has run.
 */
package com.ixnorio.app.base;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.ixnorio.app.callback.ErrorCallback;
import com.ixnorio.app.util.PrefsUtils;

public class BaseApplication extends Application {

    private RequestQueue requestQueue;
    /**
     * Assigned in onCreate; anything calling getInstance earlier gets null.
     */
    private static BaseApplication instance;

    /**
     * Static and created in onCreate, so it is null before the application starts.
     */
    public static LocationClient locationClient = null;
    LocationClientOption locationOption = new LocationClientOption();
    //百度地图坐标系
    private final String coordType = "bd09ll";
    //定位位置
    LatLng location;
    //错误回调接口
    ErrorCallback callback;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for any code that runs during the rest of startup.
        instance = this;
        SDKInitializer.initialize(this);
        locationClient = new LocationClient(getApplicationContext());
        // Must follow the client's creation, because initLocation applies options to
        // locationClient.
        initLocation();
    }

    private void initLocation() {
        //设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode.Battery_Saving：低功耗；
        //LocationMode.Device_Sensors：仅使用设备；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        locationOption.setCoorType(coordType);

        //设置是否使用gps
        locationOption.setOpenGps(true);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationOption.setLocationNotify(true);

        //设置是否在stop的时候杀死定位SDK的进程，true为不杀死
        locationOption.setIgnoreKillProcess(true);

        //设置是否需要过滤GPS仿真结果，false为需要过滤
        locationOption.setEnableSimulateGps(false);

        //设置定位请求的时间间隔，单位毫秒
        locationOption.setScanSpan(1000 * 60 * 5);

        //设置是否需要地址信息
        locationOption.setIsNeedAddress(true);

        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationDescribe(true);
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        locationOption.setIsNeedLocationPoiList(true);

        //定位优先级
        locationOption.setPriority(1);

        // Options take effect only once applied here. The scan span above is 1000 * 60 * 5 =
        // 300,000 ms, one fix every five minutes.
        locationClient.setLocOption(locationOption);
    }


    /**
     * NetworkManager passes the URL as the tag. cancelRequests(url) therefore cancels every
     * pending request to that exact URL. A null or empty tag falls back to one shared default tag.
     */
    public <T> void addRequest(Request<T> req, String tag) {
        // Set the default tag if tag is empty, then add it to the queue
        req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);
        // The first call creates the queue.
        getRequestQueue().add(req);
    }

    public void setLocation(LatLng location){
        this.location=location;
    }

    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    public void cancelRequests(Object tag) {
        // With no queue yet, no request was ever added, so there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    // Get the RequestQueue
    public RequestQueue getRequestQueue() {

        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }



    public String getUserToken() {
        // A missing or empty stored token both yield null, so callers only need a null check.
        String userToken = (String) PrefsUtils.get(BaseApplication.this, "user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            return null;
        }
        return userToken;
    }

    public LatLng getLocation() {
        // Null until setLocation is called.
        return location;
    }

    public ErrorCallback getCallback() {
        return callback;
    }
}
