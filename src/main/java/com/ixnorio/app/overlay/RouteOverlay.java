/*
 * Draws a RouteLine on a BaiduMap as a polyline plus optional start and end markers, and can move
 * the camera so the whole line fits. setData comes first; addToMap and zoomToSpan do nothing while
 * no route is set. Subclasses supply marker icons by overriding the icon getters, and the markers
 * added are remembered so onMarkerClick can claim clicks on them.
 */
package com.ixnorio.app.overlay;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：路线的折线以及起点、终点标记
 */
public class RouteOverlay implements OverlayCallback {

    final BaiduMap baiduMap;
    RouteLine routeLine;
    /**
     * Holds the markers this overlay added, for onMarkerClick; calling addToMap again adds more
     * without clearing these.
     */
    final List<Marker> markers = new ArrayList<Marker>();

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * 起点图标，为 null 时不画起点标记
     */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    /**
     * 终点图标，为 null 时不画终点标记
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * 将路线和起终点标记加到地图上
     */
    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        baiduMap.addPolyline(points);
        BitmapDescriptor startIcon = getStartIcon();
        if (startIcon != null) {
            // An empty point list makes get(0) throw IndexOutOfBoundsException.
            markers.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(startIcon)));
        }
        BitmapDescriptor endIcon = getEndIcon();
        if (endIcon != null) {
            markers.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(endIcon)));
        }
    }

    /**
     * 缩放地图，使整条路线显示在地图内
     */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        // Each bound starts at the opposite extreme so the first point sets all four; with no
        // points the centre comes out as 0,0.
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng ll : points) {
            south = Math.min(south, ll.latitude);
            north = Math.max(north, ll.latitude);
            west = Math.min(west, ll.longitude);
            east = Math.max(east, ll.longitude);
        }
        LatLng center = new LatLng((south + north) / 2, (west + east) / 2);
        MapStatus status = baiduMap.getMapStatus();
        float zoom = status.zoom;
        // 以当前缩放级别下路线所占的像素，求出刚好放下路线的缩放级别（每级比例尺加倍）
        Point sw = baiduMap.getProjection().toScreenLocation(new LatLng(south, west));
        Point ne = baiduMap.getProjection().toScreenLocation(new LatLng(north, east));
        // Doubling targetScreen, the target's screen point, gives the view's size when that target
        // sits at the centre.
        int width = status.targetScreen.x * 2, height = status.targetScreen.y * 2;
        if (width > 0 && height > 0) {
            // fit is how many times the view exceeds the route's span; e.g. a 1080 by 1920 view
            // and a route 269 by 300 pixels across give min(1080/270, 1920/301) = 4. The added 1
            // keeps a single-point route from dividing by zero.
            double fit = Math.min(width / (Math.abs(ne.x - sw.x) + 1.0), height / (Math.abs(sw.y - ne.y) + 1.0));
            // log2 of fit is the number of levels to change, e.g. log2(4) = 2 takes zoom 15 to 17;
            // flooring rounds down so the route is not left larger than the view.
            zoom = (float) Math.floor(zoom + Math.log(fit) / Math.log(2));
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // True only for markers this overlay added, so the click is claimed for this group and no
        // other.
        return markers.contains(marker);
    }
}
