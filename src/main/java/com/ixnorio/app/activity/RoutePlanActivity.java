/*
 * Shows a walking route on a Baidu map between two coordinates passed as intent extras. onCreate
 * reads the coordinates, binds the map, registers this activity as the route-search listener and
 * starts the walking search. The result callback draws the first returned route through
 * RoutePlanOverlay and then centres on the start point at zoom 18. Map view lifecycle calls are
 * forwarded in onPause, onResume and onDestroy.
 */
package com.ixnorio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixnorio.app.R;
import com.ixnorio.app.overlay.OverlayCallback;

/**
 * 路径规划
 *
 */
public class RoutePlanActivity extends Activity implements OnGetRoutePlanResultListener {

    MapView mapView = null;
    BaiduMap baiduMap = null;
    RoutePlanSearch routePlanSearch = null;
    private TextView titleView;

    /**
     * 保存原始路线规划
     */
    RouteLine routeLine = null;

    /**
     * 是否显示起点终点图标
     */
    boolean showIcons = false;
    /**
     * Holds the most recent route overlay; it is replaced on each successful walking result.
     */
    OverlayCallback overlay = null;
    private double startLatitude;
    private double endLatitude;
    private double startLongitude;
    private double endLongitude;

    /**
     * 步行路线规划
     */
    public void searchWalkingRoute() {
        //创建起点
        PlanNode startNode = PlanNode.withLocation(new LatLng(startLatitude, startLongitude));
        // 创建终点
        PlanNode endNode = PlanNode.withLocation(new LatLng(endLatitude, endLongitude));
        // The result arrives later in onGetWalkingRouteResult, because this activity is the
        // search's registered listener.
        routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each coordinate defaults to 0, so a launch without extras searches from and to latitude
        // 0, longitude 0.
        startLatitude = getIntent().getDoubleExtra("startLatitude", 0);
        startLongitude = getIntent().getDoubleExtra("startLongitude", 0);
        endLatitude = getIntent().getDoubleExtra("endLatitude", 0);
        endLongitude = getIntent().getDoubleExtra("endLongitude", 0);

        setContentView(R.layout.activity_route);
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText("路线规划导航");
        mapView = (MapView) findViewById(R.id.baiDu_mapView);
        baiduMap = mapView.getMap();

        //  初始化搜索模块，注册事件监听
        routePlanSearch = RoutePlanSearch.newInstance();
        // The listener is registered before searchWalkingRoute runs, so the walking result reaches
        // onGetWalkingRouteResult.
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        searchWalkingRoute();

        findViewById(R.id.back_imageView).setOnClickListener(new RoutePlanBackListener(this));
    }

    @Override
    protected void onDestroy() {
        routePlanSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result or any error code shows a not-found toast and draws nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is kept and drawn, even when the search returns several.
            routeLine = result.getRouteLines().get(0);
            RoutePlanOverlay walkingRouteOverlay = new RoutePlanOverlay(this, baiduMap);
            baiduMap.setOnMarkerClickListener(walkingRouteOverlay);
            overlay = walkingRouteOverlay;
            walkingRouteOverlay.setData(result.getRouteLines().get(0));
            walkingRouteOverlay.addToMap();
            // zoomToSpan fits the whole route, but the setMapStatus below replaces that view with
            // a zoom-18 view of the start point.
            walkingRouteOverlay.zoomToSpan();
            // 将图标移到屏幕中心
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(startLatitude, startLongitude), 18);
            baiduMap.setMapStatus(msu);
        }
    }

    /**
     * Transit, driving and biking results are ignored, since only walking searches are issued.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }


    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }


    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    protected void onPause() {
        // Forwarding pause and resume keeps the map view in step with the activity lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
