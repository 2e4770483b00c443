// Stand-in for the Baidu map SDK's my-location layer settings; the map draws the accuracy circle in its fill colour.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    final int accuracyCircleFillColor;

    /**
     * Unlike the SDK, only the fill colour is used.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon,
            int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.accuracyCircleFillColor = accuracyCircleFillColor;
    }
}
