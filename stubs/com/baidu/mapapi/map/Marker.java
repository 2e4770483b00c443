// Stand-in for the Baidu map SDK's marker: an overlay at one point with an icon and a z-index.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;

public class Marker extends Overlay {
    final BitmapDescriptor icon;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        super(Collections.singletonList(position));
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public LatLng getPosition() {
        return points.get(0);
    }
}
