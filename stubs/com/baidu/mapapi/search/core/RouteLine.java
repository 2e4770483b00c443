// Stand-in for the Baidu route search SDK's route line: its points from start to end and its length in metres.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private final List<LatLng> points;
    public final int distance;

    public RouteLine(List<LatLng> points, int distance) {
        this.points = new ArrayList<LatLng>(points);
        this.distance = distance;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
