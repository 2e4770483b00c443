/*
 * Receives location fixes from the Baidu location client and feeds them into MainActivity. Each
 * fix becomes the map's location marker, is stored on the activity and in the application, and
 * produces a zoom-17 map update centred on it; then the activity reloads recommended stations. The
 * map is animated to the fix only once, guarded by the activity's firstLocate flag.
 */
package com.ixnorio.app.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixnorio.app.base.BaseApplication;

/**
 * 定义地图定位监听器的具体实现
 */
public class MyLocationListener implements BDLocationListener {
    final MainActivity activity;

    public MyLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Ignores the callback when there is no location or no map view to draw on.
        if (location == null || activity.mapView == null)
            return;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 根据当前位置刷新地图
        activity.baiduMap.setMyLocationData(locData);
        //存储最新位置
        activity.userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        //最新位置
        builder.target(activity.userLatLng).zoom(17.0f);
        BaseApplication.getInstance().setLocation(activity.userLatLng);
        // Later fixes only replace this stored update and do not move the map.
        activity.centerStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        if (activity.firstLocate) {
            //首次定位时，将地图移至当前位置
            activity.firstLocate = false;
            activity.baiduMap.animateMapStatus(activity.centerStatusUpdate);
        }
        activity.loadRecommendStations();
    }
}
